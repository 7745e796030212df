/*
 * Image-based on/off toggle that swaps between two drawables and can paint a label over them. The
 * constructor reads the images, the drawText flag and, only when that flag is set, the two label
 * strings, then shows the off state. A touch release flips the state through setChecked, which
 * changes the image and requests a redraw, and then notifies the listener; onDraw places the label
 * for the current state on top of the image.
 */
package com.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.core.R;

public class Switch extends ImageView {

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private int onImage;
    private int offImage;


    private Paint mPaint;
    /**
     * Paint.setTextSize takes pixels, so the label is 12 px regardless of screen density.
     */
    private static final int TEXT_SIZE = 12;
    private String checkedString;
    private String unCheckedString;
    private boolean drawText = false;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch v, boolean checked);
    }

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Switch);
        // -1 is the fallback when the attribute is absent; setChecked hands the stored value
        // straight to setImageResource.
        onImage = typedArray.getResourceId(R.styleable.Switch_onImage, -1);
        offImage = typedArray.getResourceId(R.styleable.Switch_offImage, -1);
        drawText = typedArray.getBoolean(R.styleable.Switch_drawText, false);
        if (drawText) {
            checkedString = context.getResources().getString(
                    typedArray.getResourceId(R.styleable.Switch_onText, -1));
            unCheckedString = context.getResources().getString(
                    typedArray.getResourceId(R.styleable.Switch_offText, -1));
        }
        typedArray.recycle();

        // Starts in the off state showing offImage; no listener is registered yet, so nothing is
        // notified.
        setChecked(false);

        configPaint();
    }


    private void configPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(Color.WHITE);
    }

    public boolean isDrawText() {
        return drawText;
    }

    public void setDrawText(boolean drawText) {
        // Only flips the flag; the label strings are loaded solely in the constructor, and only
        // when drawText was set there.
        this.drawText = drawText;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            this.setImageResource(onImage);
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            this.setImageResource(offImage);
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // postInvalidate rather than invalidate, so this may be called from a non-UI thread; the
        // redraw repaints the label for the new state.
        postInvalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawText) {
            if (mChecked) {
                // Checked text starts at 60% of the width and unchecked text at 10%, both with the
                // baseline at 70% of the height; on a 100 by 40 view that is x 60 or 10 and y 28.
                canvas.drawText(checkedString, getWidth() * 0.6f,
                        getHeight() * 0.7f, mPaint);
            } else {
                canvas.drawText(unCheckedString, getWidth() * 0.1f,
                        getHeight() * 0.7f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Toggles on every release, wherever the finger ends up, and the listener then
                // sees the already updated state.
                setChecked(!mChecked);
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
                }
                break;
        }
        // Returning true for all events, down included, is what keeps the later move and up events
        // coming to this view.
        return true;
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
    }
}
