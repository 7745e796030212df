package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.core.R;
import com.android.core.adapter.PagingBaseAdapter;

import java.util.List;

/**
 * 分页ListView：滑到最后一项时自动加载下一页。
 * While a page loads, a {@link ListFooterView} in its loading state ends the list; the
 * {@link Pagingable} listener is asked once per page, and {@link #onFinishLoading} ends the load.
 */
public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    private boolean hasMoreItems = true;
    private Pagingable pagingableListener;
    private final ListFooterView loadingView;
    private OnScrollListener onScrollListener;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ListFooterView(context);
        loadingView.setPBVisible();
        loadingView.setTextView(R.string.core_widgets_loading);
        addFooterView(loadingView, null, false);
        loadingView.setVisibility(GONE);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The last row (the footer included) is on screen: ask for the next page.
                if (totalItemCount > getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!isLoading && hasMoreItems && pagingableListener != null) {
            isLoading = true;
            loadingView.setVisibility(VISIBLE);
            pagingableListener.onLoadMoreItems();
        }
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Ends the current load: appends newItems to the {@link PagingBaseAdapter} and, when no more
     * items are to come, stops asking for pages.
     */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        this.hasMoreItems = hasMoreItems;
        isLoading = false;
        loadingView.setVisibility(GONE);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter) adapter).addMoreItems(newItems);
        }
    }
}
