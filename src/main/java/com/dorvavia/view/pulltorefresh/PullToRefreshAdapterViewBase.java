package com.dorvavia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh over a list or grid: the adapter and the item and scroll listeners go to the
 * inner view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        return mRefreshableView.getFirstVisiblePosition() == 0
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = mRefreshableView.getAdapter();
        int count = mRefreshableView.getChildCount();
        if (adapter == null || adapter.isEmpty() || count == 0) {
            return true;
        }
        View last = mRefreshableView.getChildAt(count - 1);
        return mRefreshableView.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
