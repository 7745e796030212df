/*
 * Rebuilds every column from the adapter each time the adapter is set or reports a change: all
 * views are removed and each item view is asked of the adapter again with no view to reuse. Each
 * item goes to the column with the smallest running height, ties going to the leftmost. Heights
 * come from measuring each view at the column width, so the split depends on the container already
 * having a width.
 */
package com.android.core.view.pinterest.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 瀑布流: the adapter's views laid out in columns, each new item going to the shortest column.
 * Item clicks report position + 1, as the list's refresh header is row 0.
 */
public class PLA_AdapterView<T extends ListAdapter> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Each column gets an equal share of the width through weight 1.
     */
    private static final int COLUMNS = 2;
    private final LinearLayout[] mColumns = new LinearLayout[COLUMNS];
    private T mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Any change to or invalidation of the adapter's data rebuilds all columns.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    public PLA_AdapterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            mColumns[i] = new LinearLayout(context);
            mColumns[i].setOrientation(VERTICAL);
            addView(mColumns[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public T getAdapter() {
        return mAdapter;
    }

    public void setAdapter(T adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fillColumns();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillColumns() {
        int[] heights = new int[COLUMNS];
        for (LinearLayout column : mColumns) {
            column.removeAllViews();
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int columnWidth = getWidth() / COLUMNS;
        for (int i = 0; i < count; i++) {
            int shortest = 0;
            // Strict less-than keeps ties on the lower column, e.g. heights 300 and 300 put the
            // item in column 0.
            for (int c = 1; c < COLUMNS; c++) {
                if (heights[c] < heights[shortest]) {
                    shortest = c;
                }
            }
            final View view = mAdapter.getView(i, null, mColumns[shortest]);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Listeners must subtract 1 before indexing the adapter, while the id
                        // already uses the adapter index.
                        mOnItemClickListener.onItemClick(PLA_AdapterView.this, view, position + 1,
                                mAdapter.getItemId(position));
                    }
                }
            });
            mColumns[shortest].addView(view);
            // Before the first layout the width is unknown and the items alternate.
            if (columnWidth > 0) {
                // Exact column width with unbounded height gives the height the view takes in its
                // column.
                view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heights[shortest] += view.getMeasuredHeight();
            } else {
                // Each item adds 1, so with two columns items 0, 2 and 4 go left and 1, 3 and 5 go
                // right.
                heights[shortest]++;
            }
        }
    }
}
