package com.android.core.activity;

import android.support.v4.view.ViewPager;

import com.dorvavia.view.sliding.PagerSlidingTabStrip;

/**
 * A tab screen of the main screen whose content is a pager of fragments under a tab strip.
 */
public abstract class BaseMenuFragmentActivity extends BaseMenuActivity {

    protected PagerSlidingTabStrip tabs;
    protected ViewPager viewPager;
}
