package com.android.core.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter holding a list of items; subclasses make the groups and children.
 */
public abstract class ExpandableListAdapter<T> extends BaseExpandableListAdapter {

    protected final List<T> list = new ArrayList<T>();

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public boolean addAll(List<? extends T> items) {
        return items != null && list.addAll(items);
    }

    public void clear() {
        list.clear();
    }
}
