package com.dorvavia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer rows spanning all columns. Each such row is one cell holding
 * the view at full grid width, followed by empty cells. Item clicks report the adapter position:
 * header rows come before 0, footer rows after the last item, and neither is clickable.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mHeaders = new ArrayList<View>();
    private final List<View> mFooters = new ArrayList<View>();
    private RowAdapter mRowAdapter;
    /** Columns asked for; set from XML before the field initializers run, so it has none. */
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mHeaders.add(v);
        if (mRowAdapter != null) {
            mRowAdapter.changed();
        }
    }

    public void addFooterView(View v) {
        mFooters.add(v);
        if (mRowAdapter != null) {
            mRowAdapter.changed();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - mHeaders.size() * columns(), id);
            }
        });
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (mRowAdapter != null) {
            mRowAdapter.changed();
        }
    }

    /** Columns per row; the requested count, since the grid works out its own only at layout. */
    private int columns() {
        return Math.max(1, mRequestedColumns > 0 ? mRequestedColumns : getNumColumns());
    }

    /** A header/footer cell as wide as the grid, or an empty cell as high as the row's view. */
    private class RowCell extends FrameLayout {
        private final View mRowView;

        RowCell(Context context, View rowView, boolean first) {
            super(context);
            mRowView = rowView;
            if (first) {
                ViewGroup parent = (ViewGroup) rowView.getParent();
                if (parent != null) {
                    parent.removeView(rowView);
                }
                addView(rowView);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (getChildCount() > 0) {
                GridView grid = GridViewWithHeaderAndFooter.this;
                int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                        mRowView == null || mRowView.getVisibility() == GONE ? 0 : mRowView.getMeasuredHeight());
            }
        }
    }

    private class RowAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();
        private View mLastItemView;

        RowAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void changed() {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
                observer.onChanged();
            }
        }

        /** Adapter items rounded up to whole rows. */
        private int itemCells() {
            int cols = columns();
            return (mAdapter.getCount() + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return (mHeaders.size() + mFooters.size()) * columns() + itemCells();
        }

        /** Adapter position of a cell, or -1 for header, footer and filler cells. */
        private int itemPosition(int position) {
            int p = position - mHeaders.size() * columns();
            return p >= 0 && p < mAdapter.getCount() ? p : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            int headerCells = mHeaders.size() * cols;
            if (position < headerCells) {
                return rowCell(parent, mHeaders.get(position / cols), position % cols == 0);
            }
            int p = position - headerCells;
            if (p < mAdapter.getCount()) {
                mLastItemView = mAdapter.getView(p, convertView, parent);
                return mLastItemView;
            }
            if (p < itemCells()) {
                // Empty, as high as the last item: the grid starts the next row below it.
                return new RowCell(parent.getContext(), mLastItemView, false);
            }
            int f = p - itemCells();
            return rowCell(parent, mFooters.get(f / cols), f % cols == 0);
        }

        /** The cell of a header/footer row: the one already holding its view, so the cell on screen keeps it. */
        private View rowCell(ViewGroup parent, View rowView, boolean first) {
            if (first && rowView.getParent() instanceof RowCell) {
                return (View) rowView.getParent();
            }
            return new RowCell(parent.getContext(), rowView, first);
        }

        @Override
        public Object getItem(int position) {
            int p = itemPosition(position);
            return p < 0 ? null : mAdapter.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = itemPosition(position);
            return p < 0 ? -1 : mAdapter.getItemId(p);
        }

        @Override
        public int getItemViewType(int position) {
            int p = itemPosition(position);
            return p < 0 ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(p);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            int p = itemPosition(position);
            return p >= 0 && mAdapter.isEnabled(p);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservers.add(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservers.remove(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
