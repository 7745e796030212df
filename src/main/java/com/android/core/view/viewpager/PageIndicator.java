package com.android.core.view.viewpager;

import android.support.v4.view.ViewPager;

/**
 * A page indicator bound to a ViewPager: it marks the current page among all pages.
 */
public interface PageIndicator {

    void setViewPager(ViewPager view);

    /** Redraws after the pager's adapter changed its pages. */
    void notifyDataSetChanged();
}
