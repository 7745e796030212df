/*
 * List adapter that appends a batch of items or clears them all, refreshing the list after each
 * change.
 */
package com.android.core.adapter;

import android.content.Context;

import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseCacheListAdapter<T> {
    
	public PagingBaseAdapter(Context context) {
		super(context);
	}

	/**
	 * Each batch is appended after the existing items, and the list is redrawn once per batch.
	 */
	public void addMoreItems(List<T> listItem) {
		addAll(listItem);
        notifyDataSetChanged();
    }

	public void removeAllItems() {
        clear();
        notifyDataSetChanged();
    }
}
