/*
 * Side index bar that spreads its letters evenly down its height and maps a touch's y position to
 * one letter. While a finger is down it shows that letter in the overlay and, if the alphabet map
 * holds the letter, selects that group in the expandable list; lifting or cancelling hides the
 * overlay. The list, overlay and map are each set separately, and a missing one just skips its
 * step.
 */
package com.android.core.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Map;

/**
 * 字母快速索引条: the section letters in a column; touching one shows it in the overlay and
 * selects the first group of that section in the list.
 */
public class QuickAlphabeticView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLetters = new String[0];
    /**
     * Maps each letter to a group position in the expandable list.
     */
    private Map<String, Integer> mAlphaIndexer;
    private ExpandableListView mListView;
    private TextView mOverlay;
    /**
     * Height override in pixels; 0 or less uses the view's own height.
     */
    private int mHeight;

    public QuickAlphabeticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ExpandableListView listView) {
        mListView = listView;
    }

    public void setDefineStr(String[] letters) {
        mLetters = letters;
        invalidate();
    }

    /** @param overlay the view (a TextView) that shows the touched letter */
    public void init(View overlay) {
        // An overlay that is not a TextView is dropped, so no letter is shown.
        mOverlay = overlay instanceof TextView ? (TextView) overlay : null;
    }

    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        mAlphaIndexer = alphaIndexer;
    }

    public void setHight(int height) {
        mHeight = height;
    }

    private float rowHeight() {
        int height = mHeight > 0 ? mHeight : getHeight();
        // E.g. 26 letters over 520 px give 20 px rows; no letters give 0, which stops both drawing
        // and touch handling.
        return mLetters.length == 0 ? 0 : (float) height / mLetters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = 0; i < mLetters.length; i++) {
            // Each letter is centred in its row: the row's middle, corrected by half of ascent
            // plus descent.
            canvas.drawText(mLetters[i], getWidth() / 2f, row * i + row / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mOverlay != null) {
                mOverlay.setVisibility(GONE);
            }
            return true;
        }
        float row = rowHeight();
        // With zero height or no letters, touches are consumed but do nothing.
        if (row <= 0) {
            return true;
        }
        // Clamped so touches above or below the bar pick the first or last letter; y 45 with 20 px
        // rows gives index 2.
        int index = Math.max(0, Math.min(mLetters.length - 1, (int) (event.getY() / row)));
        String letter = mLetters[index];
        if (mOverlay != null) {
            mOverlay.setText(letter);
            mOverlay.setVisibility(VISIBLE);
        }
        Integer position = mAlphaIndexer == null ? null : mAlphaIndexer.get(letter);
        if (position != null && mListView != null) {
            mListView.setSelectedGroup(position);
        }
        return true;
    }
}
