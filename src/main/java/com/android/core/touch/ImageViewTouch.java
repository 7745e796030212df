/*
 * Shows a picture through two matrices: a base matrix fitting the drawable into the view, and a
 * user matrix for pinch zoom, one-finger panning and double-tap zoom, drawn as their product. The
 * user matrix's scale is the zoom level, kept between 1 (fitted) and 4. A new drawable or resource
 * refits and drops the zoom; a size change refits only.
 */
package com.android.core.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: the picture starts fitted into the view; two fingers zoom it (1x to 4x), one finger
 * moves a zoomed picture, and a double tap switches between fitted and 2x.
 */
public class ImageViewTouch extends ImageView {

    /** The bitmap shown, kept so the pager can free it when the page goes. */
    public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();

    private static final float MAX_SCALE = 4f;
    /**
     * Base fits the picture, supp holds the user's zoom and pan, and draw is reused for their
     * product.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f) {
                    // Scroll distances run opposite to the finger, hence the negation; a fitted
                    // picture never pans.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, factor 1/scale brings the target to exactly 1, which resets the
                // zoom; e.g. at 3x the factor is 1/3.
                zoomBy(getScale() > 1f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Set only by setImageBitmap; drawables or resources set any other way are not recorded here.
     */
    public static class DisplayedBitmap {
        private Bitmap mBitmap;

        public Bitmap getBitmap() {
            return mBitmap;
        }

        /** Frees the bitmap; nothing happens when none is held. */
        public void recycle() {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmapDisplayed.mBitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Removes the picture and the zoom. */
    public void clear() {
        mBitmapDisplayed.mBitmap = null;
        super.setImageBitmap(null);
        mSuppMatrix.reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before mSuppMatrix is assigned, while it is
        // still null.
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mSuppMatrix.reset();
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the whole picture into the view, centred. */
    private void fitImage() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Before layout the width is 0 and the base stays identity until onSizeChanged. E.g. a
        // 1000x500 picture in a 500x500 view scales by 0.5 and shifts 125 down.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only uniform scales and translations reach the user matrix, so its x scale is the zoom
        // level.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        // E.g. at 3x a pinch factor of 2 clamps to 4, so the matrix scales by 4/3 around the
        // focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        mSuppMatrix.postScale(target / getScale(), target / getScale(), x, y);
        // At fitted size the leftover pan is dropped so the picture is centred again.
        if (target == 1f) {
            mSuppMatrix.reset();
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector is skipped mid-pinch so a zoom does not also scroll.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // A zoomed picture keeps the gesture from the parent pager.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        return true;
    }
}
