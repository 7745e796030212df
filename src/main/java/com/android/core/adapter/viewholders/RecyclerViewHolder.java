/*
 * Row holder whose findViewById searches the row once per id and then answers from a SparseArray
 * cache.
 */
package com.android.core.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of RecyclerAdapter; finds the row's views once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        View view = views.get(id);
        // An id absent from the row stores null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
