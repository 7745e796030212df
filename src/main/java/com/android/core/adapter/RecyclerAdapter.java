/*
 * RecyclerView adapter base: the holder for a view type is inflated from getItemLayout, and each
 * bind sets a click handler on the row and hands the item at that position to onBindData. Items
 * sit in a list the adapter owns, and addItems and clear refresh the whole view. The context's
 * application must be a BaseApplication.
 */
package com.android.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.adapter.viewholders.RecyclerViewHolder;
import com.android.core.application.BaseApplication;
import com.android.core.image.CacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses give the row layout of each view type and
 * bind an item to its row; a tapped row goes to the OnItemClickListener.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final List<T> list = new ArrayList<T>();
    protected Context context;
    protected BaseApplication application;
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException if the app's Application class is not a BaseApplication.
        application = (BaseApplication) context.getApplicationContext();
    }

    protected abstract int getItemLayout(int viewType);

    public abstract void onBindData(RecyclerViewHolder viewHolder, int position, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but without attaching, since the
        // RecyclerView adds the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still works.
                if (onItemClickListener != null) {
                    // Reports the row's current position, which follows later moves of the row
                    // rather than the position it was bound at.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        onBindData(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /** Appends the items and shows them. */
    public void addItems(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        // Refreshes all rows even when items is null.
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setCacheImage(ImageView iv, String imgStr, int defaultId) {
        CacheUtil.setCacheImage(context, iv, imgStr, defaultId);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
