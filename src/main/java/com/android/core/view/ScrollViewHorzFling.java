/*
 * ScrollView that takes over a touch gesture only when it moves more vertically than horizontally,
 * leaving horizontal swipes to its children. onInterceptTouchEvent feeds each event to a
 * GestureDetector whose listener decides the direction and keeps it in canScroll, and intercepts
 * only when both that result and ScrollView's own check agree.
 */
package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.core.constant.CorePreferences;

public class ScrollViewHorzFling extends ScrollView {

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public ScrollViewHorzFling(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Create a new gesture detector to handle swiping gestures
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    private boolean canScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean xScroll = true;
        if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset on each down and up, so every new gesture has its direction decided afresh.
            canScroll = true;
        }
        // On ACTION_DOWN the detector asks onDown, which SimpleOnGestureListener answers with
        // false, so a down event is never intercepted.
        xScroll = mGestureDetector.onTouchEvent(ev);
        CorePreferences.DEBUG(xScroll + "");
        if (super.onInterceptTouchEvent(ev) && xScroll) {
            return true;
        } else {
            return false;
        }

    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Only the first scroll of a gesture decides: once false, it stays false until the
            // next down or up. With distanceX 10 and distanceY 3 it turns false and the child
            // keeps the swipe.
            if (canScroll) {
                canScroll = Math.abs(distanceY) > Math.abs(distanceX);
                CorePreferences.ERROR(Math.abs(distanceY) + "," + Math.abs(distanceX));
            }
            CorePreferences.ERROR(canScroll + ":canScroll");
            return canScroll;
        }
    }
}
