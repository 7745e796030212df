/*
 * Hand-drawn picker column showing up to five adapter items centred on the current index, the
 * current one black and the others grey. Dragging changes the index a whole row at a time with no
 * animation. Every change goes through setCurrentItem, which clamps the index and notifies the
 * listener; setAdapter returns to item 0 without notifying.
 */
package com.android.core.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择: shows the adapter's items in a column with the current one in the middle, darker.
 * Dragging up or down moves the current item by one per row height travelled.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, 36 dp, e.g. 72 px at density 2.
     */
    private final int mItemHeight;
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private OnWheelChangedListener mChangedListener;
    private float mLastY;

    public WheelView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing and the index stays as it was.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range: with 4 items, 7 becomes 3 and -2 becomes 0.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // The listener fires only on a real change, so setting the same item again is silent.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            if (mChangedListener != null) {
                mChangedListener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; width is the spec size, or the suggested minimum when
        // unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int middle = getHeight() / 2;
        // Integer division makes i run from -2 to 2; rows past either end of the list are skipped.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text on each row's midline.
            float baseline = middle + i * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag upward gives a positive row count, and the cast truncates toward zero, so
                // a part row waits for more movement. With 72 px rows, a 150 px upward drag moves
                // 2 rows, and only 144 px is taken off mLastY, so 6 px carry into the next move.
                int rows = (int) ((mLastY - event.getY()) / mItemHeight);
                if (rows != 0) {
                    mLastY -= rows * mItemHeight;
                    setCurrentItem(mCurrentItem + rows);
                }
                return true;
            default:
                return true;
        }
    }
}
