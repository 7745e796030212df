/*
 * Lays out square PickImageItem children in a four-column grid with a permanent add button as the
 * last cell. addImage inserts each image item at index 0, so the add button stays last. A delete
 * tap removes that image's view. onMeasure computes the padding and row count that onLayout reads,
 * so layout relies on a prior measure.
 */
package com.obtenex.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;

public class PickImageView extends ViewGroup {
	
	private Context context;
    private PickImageItem mBtnPick;
    private final int COLS = 4;
    private int itemWidth;
    private int rows;
    private int viewWidth;
    private int padding;
    
    public PickImageView(Context context) {
        super(context);
        init(context);
    }
    
    public PickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public void init(Context context) {
    	this.context = context;
        Bitmap btnImg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_photo_plus);
        Bitmap xx = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove);

        // With a 120-px plus image and a 40-px badge, itemWidth is 140. The item then draws the
        // plus image into exactly 120×120.
        itemWidth = btnImg.getWidth() + xx.getWidth() / 2;
        
        mBtnPick = new PickImageItem(context, btnImg, itemWidth, itemWidth);
        // With no badge, every tap on the add button goes to the pick listener.
        mBtnPick.setHasDelete(false);
        addView(mBtnPick);
    }
    
    public void setPickAction(OnClickListener listener) {
    	mBtnPick.setOnClickListener(listener);
    }

    public void addImage(Bitmap bitmap) {
    	PickImageItem imageItem = new PickImageItem(context, bitmap, itemWidth, itemWidth);
    	imageItem.setHasDelete(true);
    	imageItem.setOnDeleteListener(new PickImageItem.OnDeleteListener() {
			@Override
			public void onDeleteListener(View view) {
				// Removing the view relayouts the grid, so later items shift back one cell.
				removeView(view);
			}
		});
    	imageItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.showToast(context, "clicked");
			}
		});
    	addView(imageItem, 0);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for(int i = 0; i < count; i ++) {
			View child = getChildAt(i);
			// For example, child 5 lands in column 1, row 1.
			int col = i % COLS;
			int row = i / COLS;
			int cl = padding + col * (itemWidth + padding);
			int ct = padding + row * (itemWidth + padding);
			child.layout(cl, ct, cl + itemWidth, ct + itemWidth);
		}
	}
	
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Five children need ceil(5/4) = 2 rows.
    	rows = (int) Math.ceil(getChildCount() / (float) COLS);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Padding splits the leftover width over five gaps with integer division. For example,
		// (720 − 4·140)/5 = 32.
		padding = (viewWidth - itemWidth * COLS) / (COLS + 1);
		// With the numbers above, height = (140+32)·2 + 2·32 = 408.
		int viewHeight = (itemWidth + padding) * rows + 2 * padding;
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
