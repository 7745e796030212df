package com.android.core.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 线条指示器: one short line per page, the current page's line white.
 */
public class LinePageIndicator extends CirclePageIndicator {

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float markWidth() {
        return mRadius * 6;
    }

    @Override
    protected void drawMark(Canvas canvas, float x, float y, boolean selected) {
        mPaint.setColor(selected ? Color.WHITE : Color.GRAY);
        canvas.drawRect(x, y - mRadius / 2, x + markWidth(), y + mRadius / 2, mPaint);
    }
}
