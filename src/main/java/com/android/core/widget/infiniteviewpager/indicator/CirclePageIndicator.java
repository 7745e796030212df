package com.android.core.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.core.view.viewpager.PageIndicator;
import com.android.core.widget.infiniteviewpager.InfinitePagerAdapter;

/**
 * 圆点指示器: one dot per page in a centred row, the current page's dot filled. With an
 * {@link InfinitePagerAdapter} it counts the distinct items.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mRadius;
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** The number of marks: the pager's distinct pages. */
    protected int pageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getItemCount() : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int current = mViewPager.getCurrentItem() % count;
        float step = markWidth() + mRadius * 2;
        float start = (getWidth() - step * count + mRadius * 2) / 2;
        for (int i = 0; i < count; i++) {
            drawMark(canvas, start + i * step, getHeight() / 2f, i == current);
        }
    }

    /** Width of one mark. */
    protected float markWidth() {
        return mRadius * 2;
    }

    /** Draws the mark whose left edge is x, centred on y. */
    protected void drawMark(Canvas canvas, float x, float y, boolean selected) {
        mPaint.setColor(selected ? Color.WHITE : Color.GRAY);
        canvas.drawCircle(x + mRadius, y, mRadius, mPaint);
    }
}
