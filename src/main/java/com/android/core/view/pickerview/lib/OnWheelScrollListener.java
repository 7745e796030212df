package com.android.core.view.pickerview.lib;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when the wheel view is scrolled
 * The onScrollingFinished method is called when the wheel view has finished
 * scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling is finished.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
