package com.android.core.view.viewpager.ex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change takes a set time, and that can turn its pages by itself: once the
 * auto flow is started it moves to the next page every time span, back to the first after the
 * last.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private long mScrollDuration = -1;
    private long mTimeSpan = 3000L;
    private boolean mConsumeTouchEvent;
    private boolean mAutoFlow;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mAutoFlow) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < count ? next : 0, next < count);
            }
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager's own scroller, replaced so that page changes can last mScrollDuration.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mScrollDuration >= 0 ? (int) mScrollDuration : duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // Without access the platform's duration stays.
        }
    }

    /** When true, a drag on the pager is kept from the parents (e.g. a list holding it). */
    public void setConsumeTouchEvent(boolean consume) {
        mConsumeTouchEvent = consume;
    }

    /** Duration of a page change in milliseconds. */
    public void setScrollDuration(long duration) {
        mScrollDuration = duration;
    }

    /** Interval of the auto flow in milliseconds. */
    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        removeCallbacks(mNextPage);
        mAutoFlow = true;
        postDelayed(mNextPage, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        removeCallbacks(mNextPage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mConsumeTouchEvent && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
