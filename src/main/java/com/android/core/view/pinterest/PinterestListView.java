/*
 * Pull-to-refresh scroll view whose content is a PLA_AdapterView, with list-style methods
 * forwarded to that view or to the pull-to-refresh base. Pulling down calls the listener's
 * onRefresh and, once load more is enabled, pulling up calls onLoadMore. stopRefresh and
 * stopLoadMore both end whichever refresh is running.
 */
package com.android.core.view.pinterest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.android.core.view.pinterest.internal.PLA_AdapterView;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshScrollView;

/**
 * 瀑布流列表 with pull-down refresh and, once enabled, pull-up load more: a scrolling
 * {@link PLA_AdapterView}.
 */
public class PinterestListView extends PullToRefreshScrollView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PLA_AdapterView<ListAdapter> mGrid;

    public PinterestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new PLA_AdapterView<ListAdapter>(context);
        // mRefreshableView is the base class's ScrollView, which takes a single direct child, so
        // any other content must go inside the grid.
        mRefreshableView.addView(mGrid);
    }

    public void setAdapter(ListAdapter adapter) {
        mGrid.setAdapter(adapter);
    }

    public void setOnItemClickListener(PLA_AdapterView.OnItemClickListener listener) {
        mGrid.setOnItemClickListener(listener);
    }

    public void setPullLoadEnable(boolean enable) {
        // BOTH allows pulls from either end; PULL_FROM_START allows only the pull-down refresh.
        setMode(enable ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    /**
     * Replaces any refresh listener set earlier; listener must be non-null, as both callbacks call
     * it without a check.
     */
    public void setXListViewListener(final IXListViewListener listener) {
        setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                listener.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                listener.onLoadMore();
            }
        });
    }

    /** Scrolls back to the top; the waterfall has no rows, so every position does the same. */
    public void setSelection(int position) {
        mRefreshableView.scrollTo(0, 0);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        onRefreshComplete();
    }
}
