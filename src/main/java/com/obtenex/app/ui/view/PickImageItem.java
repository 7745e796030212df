/*
 * Draws one bitmap at a fixed size with an optional remove badge at its top-right corner. It turns
 * touches into delete or click callbacks. Where the touch went down decides the callback. A press
 * that began on the badge calls the delete listener when hasDelete is set. Any other press calls
 * the click listener on release.
 */
package com.obtenex.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obtenex.app.R;

public class PickImageItem extends View {

	boolean isInDelete = false;
	boolean hasDelete = true;

	int width;
	int height;
	int delta;

	Bitmap bitmap;
	RectF xxRectF;
	Paint paint;
	Bitmap xx;

	public PickImageItem(Context context, Bitmap bitmap, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
		paint = new Paint();
        xx = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove);
        // delta is half the badge width. The image is inset by it from the top and right, so the
        // badge overlaps its corner. For example, width 100 and a 20-px badge give an image rect
        // of (0,10)-(90,100).
        delta = xx.getWidth() / 2;
        // The hit area is the full badge bounds, here (80,0)-(100,20).
        xxRectF = new RectF(width - xx.getWidth(), 0, width, 0 + xx.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The whole bitmap is stretched into the inset rect, and its aspect ratio is not kept.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, delta, width - delta, height),
				paint);
		
		if (hasDelete) {
			canvas.drawBitmap(xx, width - xx.getWidth(), 0.0f, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, and the view is always its constructor size.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The badge test uses the down position only. A press that starts on the badge and
				// slides off still deletes on release.
				isInDelete = xxRectF.contains(x, y);
				break;
			
			case MotionEvent.ACTION_UP:
				if (isInDelete && hasDelete) {
					if (onDeleteListener != null) {
						onDeleteListener.onDeleteListener(this);
					}
				} else {
					if (onClickListener != null) {
						onClickListener.onClick(this);
					}
				}
				break;
		}
		// Every event is consumed so that ACTION_UP reaches this view.
		return true;
	}

	OnDeleteListener onDeleteListener;
	OnClickListener onClickListener;

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnDeleteListener {
		public void onDeleteListener(View view);
	}
}
