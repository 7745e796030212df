package com.android.core.view.pulltorefresh.swu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that CommonListAsyncTask accepts for a swipe-menu screen. No screen of the app builds one
 * and no member of it is called, so it is a plain ListView.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
