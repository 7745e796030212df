/*
 * Base of the list adapters: it keeps its own copy of the items, and subclasses build rows in
 * getView. The add, remove and clear helpers change that copy without notifying, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.android.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an owned list of items; subclasses make the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final List<T> list;
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> list) {
        // Copies the given items, so later changes to the caller's list don't reach the adapter;
        // null gives an empty list.
        this.list = new ArrayList<T>();
        if (list != null) {
            this.list.addAll(list);
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean addAll(List<? extends T> items) {
        // False for null or an empty list.
        return items != null && list.addAll(items);
    }

    public void addItem(T item) {
        list.add(item);
    }

    public T remove(int position) {
        return list.remove(position);
    }

    public void clear() {
        list.clear();
    }

    /** The live list; changes show after notifyDataSetChanged. */
    public List<T> getList() {
        return list;
    }
}
