/*
 * Backs a ViewPager with a growable list of tabs, each stored as a ViewPageInfo entry. addTab
 * appends an entry and notifies the pager. getItem then builds a fresh fragment from that entry's
 * class name and arguments, records it as a scroll holder and attaches the listener. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager drop its
 * current pages and request them again. As a result, removeAll followed by new addTab calls
 * replaces all pages. The state-saving base class keeps the state of fragments it removes.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;

import com.android.core.adapter.ViewPageInfo;
import com.android.core.fragment.ScrollTabHolder;
import com.android.core.fragment.ScrollTabHolderFragment;
import com.dorvavia.view.sliding.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    protected final Map<Integer, ScrollTabHolderFragment> fragmentMap = new HashMap<Integer, ScrollTabHolderFragment>();
    protected final Context context;
    protected ScrollTabHolderFragment[] fragments;
    protected PagerSlidingTabStrip mPagerStrip;
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
    private ScrollTabHolder mListener;
    private FragmentManager fm;
    private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

    public TabPagerAdapter(final FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        this.fm = fm;
        this.context = pager.getContext();
        this.mPagerStrip = pageStrip;
        mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    public void addTab(final int position, final String title, final String tag, final Class<?> clss, Bundle args) {
        ViewPageInfo viewPageInfo = new ViewPageInfo(position, title, tag, clss, args);
        addFragment(viewPageInfo);
    }

    /**
     * Only the list entry is stored here. Fragments are created later, in getItem.
     */
    private void addFragment(final ViewPageInfo info) {
        if (null == info)
            return;

        mTabs.add(info);
        notifyDataSetChanged();
    }

    /**
     * Looks up the first fragment of the entry's class in the manager, or creates one, and stores
     * it in fragmentMap under the entry's position.
     */
    private void addFragmentItem(final ViewPageInfo info) {
        try {
            ScrollTabHolderFragment fragment = null;
            List<Fragment> fs = fm.getFragments();
            if (fs != null) {
                for (Fragment f : fs) {
                    if (f.getClass() == info.clss) {
                        fragment = (ScrollTabHolderFragment) f;
                        fragment.setFragmentId(info.position);
                        break;
                    }
                }
            }

            if (fragment == null)
                fragment = (ScrollTabHolderFragment) info.clss.newInstance();
            fragmentMap.put(info.position, fragment);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id given to a reused fragment is its index in the manager's fragment list, not the
     * position argument. For example, a match found third in the manager's list gets id 2 even
     * when it is stored under position 0.
     */
    public void addFragment(final int position, Class<? extends Fragment> tab) {
        try {
            ScrollTabHolderFragment fragment = null;
            List<Fragment> fs = fm.getFragments();
            if (fs != null) {
                int i = 0;
                for (Fragment f : fs) {
                    if (f.getClass() == tab) {
                        fragment = (ScrollTabHolderFragment) f;
                        fragment.setFragmentId(i);
                        break;
                    }
                    i++;
                }
            }
            if (fragment == null) {
                fragment = (ScrollTabHolderFragment) tab.newInstance();
            }
            fragmentMap.put(position, fragment);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        mListener = listener;
    }

    public ViewPageInfo getTabItem(final int position) {
        return mTabs.get(position);
    }

    @Override
    public ScrollTabHolderFragment getItem(int pos) {
        // The pager asks only for positions below getCount, which is the list size, so this lookup
        // stays in range.
        ViewPageInfo info = mTabs.get(pos);
        // Building through Fragment.instantiate passes the entry's Bundle as the fragment's
        // arguments, so those arguments are kept when state is saved and restored.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) Fragment.instantiate(context,
                info.clss.getName(), info.args);
        mScrollTabHolders.put(pos, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    /**
     * Returns null when the pager has not yet built a fragment for the position.
     */
    public ScrollTabHolder getScrollTabHolder(int position) {
        return mScrollTabHolders != null ? mScrollTabHolders.get(position) : null;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone forces the pager to rebuild all pages after each change
        // to mTabs.
        return POSITION_NONE;
    }

    public int getCacheCount() {
        return mTabs.size();
    }

    /**
     * An empty list returns early, so no redundant refresh is triggered.
     */
    public void removeAll() {
        if (mTabs.isEmpty())
            return;

        // The holders are cleared along with the tabs so that getScrollTabHolder returns nothing
        // for pages that no longer exist.
        mScrollTabHolders.clear();
        mTabs.clear();
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }

}
