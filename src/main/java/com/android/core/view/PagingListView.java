/*
 * Hands each newly loaded page of items to the paging adapter behind the list, looking through the
 * header wrapper when one is present.
 */
package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.core.adapter.PagingBaseAdapter;

import java.util.List;

/**
 * 分页ListView：{@link #onFinishLoading} appends a loaded page to its {@link PagingBaseAdapter}.
 */
public class PagingListView extends ListView {

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Appends newItems to the {@link PagingBaseAdapter}. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        // Once header or footer views are added, ListView returns a HeaderViewListAdapter wrapping
        // the set adapter, so it is unwrapped first.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Null or empty pages, and adapters that are not a PagingBaseAdapter, leave the list
        // unchanged.
        if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter) adapter).addMoreItems(newItems);
        }
    }
}
