/*
 * Reports the vertical scroll position to one listener both while the user touches and after
 * release, while the view keeps moving on its own. Touch events report the current position
 * directly; ACTION_UP starts a handler loop that checks getScrollY every 5 ms and reports each
 * reading. lastScrollY is shared by both paths and is what the loop compares against to decide
 * when motion has stopped.
 */
package com.android.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * @ClassName:MonitorableScrollView.java
 * @Description:滑动加载
 */
public class MonitorableScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    private int lastScrollY;

    public MonitorableScrollView(Context context) {
        this(context, null);
    }

    public MonitorableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Created without a Looper, so it runs on the thread that constructed the view. A message
     * reschedules itself only while the position changed since the last check: 120 then 180
     * reschedules, 180 then 180 stops after one final report.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = MonitorableScrollView.this.getScrollY();

            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onScrollListener != null) {
            lastScrollY = MonitorableScrollView.this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The 5 ms delay lets the fling move before the first comparison, so the loop does
                // not stop on its very first check.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
