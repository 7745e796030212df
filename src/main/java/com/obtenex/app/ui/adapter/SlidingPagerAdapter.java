/*
 * Feeds a ViewPager a fixed set of pages described by the nested enum, which supplies both the
 * page count and the titles. The fragments come from fragmentMap, keyed by tab index. The first
 * constructor fills that map once through init, reusing fragments the FragmentManager already
 * holds and creating new ones for the rest. getItem reads the map, records each fragment in the
 * scroll-holder sparse array and hands it the listener, so setTabHolderScrollingListener has to be
 * called before the pager asks for pages. addTab puts further fragments into the same map under
 * the given position, but the page count stays the enum size.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;

import com.android.core.adapter.ViewPageInfo;
import com.android.core.fragment.ScrollTabHolder;
import com.android.core.fragment.ScrollTabHolderFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.home.TabListFragment;
import com.dorvavia.view.sliding.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidingPagerAdapter extends FragmentPagerAdapter {
    protected final Map<Integer, ScrollTabHolderFragment> fragmentMap = new HashMap<Integer, ScrollTabHolderFragment>();
    private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();
    protected final Context context;
    protected ScrollTabHolderFragment[] fragments;
    protected PagerSlidingTabStrip mPagerStrip;
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
    private ScrollTabHolder mListener;
    private FragmentManager fm;

    public SlidingPagerAdapter(final FragmentManager fm, final Context context, ViewPager pager) {
        super(fm);
        // The array is sized to the number of enum tabs but nothing in this class fills it.
        fragments = new ScrollTabHolderFragment[PageAdapterTab.values().length];
        this.fm = fm;
        this.context = context;
        mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
        init(fm);
    }

    /**
     * This constructor does not call init, so fragmentMap starts empty here.
     */
    public SlidingPagerAdapter(final FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        this.fm = fm;
        this.context = pager.getContext();
        this.mPagerStrip = pageStrip;
        mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    /**
     * Returns the enum size, the same number that getCount gives.
     */
    public int getCacheCount() {
        return PageAdapterTab.values().length;
    }

    private void init(FragmentManager fm) {
        // Each tab is mapped under its tabIndex. A tab whose fragment cannot be created is
        // reported and left out of the map.
        for (PageAdapterTab tab : PageAdapterTab.values()) {
            try {
                ScrollTabHolderFragment fragment = null;
                List<Fragment> fs = fm.getFragments();
                if (fs != null) {
                    int i = 0;
                    for (Fragment f : fs) {
                        // All three tabs use the same fragment class, so the containsValue check
                        // is what spreads restored fragments across the tabs. For example, with
                        // three TabListFragments already in the manager, tab 0 takes the first
                        // one, tab 1 skips it because it is already mapped and takes the second,
                        // and tab 2 takes the third.
                        if (f.getClass() == tab.clazz && !fragmentMap.containsValue(f)) {
                            fragment = (ScrollTabHolderFragment) f;
                            // The id set here is the tab's fragmentId.
                            fragment.setFragmentId(tab.fragmentId);
                            break;
                        }
                        i++;
                    }
                }
                // No unclaimed fragment of this class exists, so a new one is created reflectively
                // through its no-argument constructor.
                if (fragment == null) {
                    fragment = (ScrollTabHolderFragment) tab.clazz.newInstance();
                }
                fragmentMap.put(tab.tabIndex, fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void addTab(final int position, final String title, final String tag, final Class<?> clss, Bundle args) {
        ViewPageInfo viewPageInfo = new ViewPageInfo(position, title, tag, clss, args);
        addFragment(viewPageInfo);
    }

    private void addFragment(final ViewPageInfo info) {
        if (null == info)
            return;

        addFragmentItem(info);
        mTabs.add(info);
        notifyDataSetChanged();
    }

    /**
     * Unlike init, this lookup does not skip fragments that are already mapped. An added tab whose
     * class is already in use therefore gets the first such fragment from the manager, and that
     * fragment's id is changed to this position.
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

    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public ScrollTabHolderFragment getItem(int pos) {
        // FragmentPagerAdapter calls getItem only when no fragment is attached for the position,
        // so each mapped fragment is normally handed out once per position.
        ScrollTabHolderFragment fragment = fragmentMap.get(pos);
        mScrollTabHolders.put(pos, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    @Override
    public int getCount() {
        return PageAdapterTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PageAdapterTab tab = PageAdapterTab.fromTabIndex(position);
        // A position with no matching tab gives 0, and so an empty title. For example, position 5
        // makes fromTabIndex return null, resId becomes 0, and "" is returned.
        final int resId = tab != null ? tab.resId!=0 ? tab.resId:0 : 0;
        return resId != 0 ? context.getText(resId) : "";
    }


    /**
     * Each constant ties a tab index, which also serves as its fragment id, to a fragment class
     * and a title string resource.
     */
    public enum PageAdapterTab {
        PAGE_TAB1(0, TabListFragment.class, R.string.title_main),
        PAGE_TAB2(1, TabListFragment.class, R.string.title_home),
        PAGE_TAB3(2, TabListFragment.class, R.string.title_group);

        public final int resId;
        public final Class<? extends Fragment> clazz;
        public final int fragmentId;
        public final int tabIndex;

        private PageAdapterTab(int index, Class<? extends Fragment> clazz, int resId) {
            this.tabIndex = index;
            this.clazz = clazz;
            this.resId = resId;
            this.fragmentId = index;
        }

        /**
         * Linear search over the constants. Returns null when no tab has the index.
         */
        public final static PageAdapterTab fromTabIndex(int tabIndex) {
            for (PageAdapterTab tab : values()) {
                if (tab.tabIndex == tabIndex) {
                    return tab;
                }
            }
            return null;
        }
    }
}
