/*
 * Fragment pager adapter whose pages come from a list of ViewPageInfo tabs. getItem makes a tab's
 * fragment from its class and arguments once and keeps it in mFragments. instantiateItem records
 * the fragment the pager really uses, and getItemPosition looks that fragment up to tell the pager
 * which pages remain. Each tab gets an id from nextId, and every data change also refreshes the
 * tab strip.
 */
package com.android.core.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvavia.view.sliding.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabbed fragment pager: each added tab is a page made from its fragment class and arguments. It
 * sets itself as the pager's adapter, and keeps the tab strip (if any) in step.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final ViewPager mViewPager;
    private final PagerSlidingTabStrip mPagerStrip;
    private final List<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();
    private final Map<ViewPageInfo, Fragment> mFragments = new HashMap<ViewPageInfo, Fragment>();
    private long nextId;
    private final Map<ViewPageInfo, Long> mIds = new HashMap<ViewPageInfo, Long>();

    public ViewPageFragmentAdapter(FragmentManager fm, ViewPager pager) {
        this(fm, null, pager);
    }

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mViewPager = pager;
        mPagerStrip = pageStrip;
        // The adapter is set on the pager before the strip is bound to it, so the strip gets a
        // pager that already has its adapter.
        pager.setAdapter(this);
        if (pageStrip != null) {
            pageStrip.setViewPager(pager);
        }
    }

    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        addTab(mTabs.size(), title, tag, clss, args);
    }

    public void addTab(int position, String title, String tag, Class<?> clss, Bundle args) {
        // The tab is always appended at the end; position is only stored in the ViewPageInfo.
        ViewPageInfo info = new ViewPageInfo(position, title, tag, clss, args);
        mTabs.add(info);
        // Ids count up across all tabs ever added: tabs A and B get 0 and 1, and after removeAll a
        // new tab gets 2.
        mIds.put(info, nextId++);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mTabs.clear();
        notifyDataSetChanged();
    }

    public ViewPageInfo getTabItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mPagerStrip != null) {
            mPagerStrip.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    /** The page's fragment: the one already made for the tab, else a new one. */
    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = mTabs.get(position);
        // Keyed by the ViewPageInfo object itself, so two tabs with equal fields still get
        // separate fragments.
        Fragment fragment = mFragments.get(info);
        if (fragment == null) {
            fragment = Fragment.instantiate(mViewPager.getContext(), info.clss.getName(), info.args);
            mFragments.put(info, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment manager may hand back a fragment restored under this page's id instead of
        // calling getItem, so the map is set to the one actually shown.
        mFragments.put(mTabs.get(position), fragment);
        return fragment;
    }

    /** Each tab has its own id, so a removed tab's fragment is never reused for a new tab. */
    @Override
    public long getItemId(int position) {
        return mIds.get(mTabs.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mFragments.get(mTabs.get(i)) == object) {
                return i;
            }
        }
        // A fragment whose tab is no longer listed, as after removeAll, gets POSITION_NONE, so the
        // pager removes its page.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }
}
