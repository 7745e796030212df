package com.android.core.widget.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.android.core.view.viewpager.ex.ViewPagerCustomDuration;

/**
 * ViewPager for an {@link InfinitePagerAdapter} that can turn its pages by itself every
 * auto-scroll interval.
 */
public class InfiniteViewPager extends ViewPagerCustomDuration {

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScrollTime(long autoScrollTime) {
        setTimeSpan(autoScrollTime);
    }

    public void startAutoScroll() {
        startAutoFlowTimer();
    }

    public void stopAutoScroll() {
        stopAutoFlowTimer();
    }
}
