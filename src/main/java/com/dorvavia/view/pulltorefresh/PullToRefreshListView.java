package com.dorvavia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    /** Told how far the header is pulled out, so a screen can move its own header along. */
    public interface OnHeaderScrollListener {
        void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
    }

    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // the row of the pulled-out header comes first; list screens count their items from 1
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    @Override
    protected void onHeaderScroll(boolean refreshing, int value) {
        if (mOnHeaderScrollListener != null) {
            mOnHeaderScrollListener.onHeaderScroll(refreshing, isReadyForPullStart(), value);
        }
    }
}
