/*
 * Binds each picture address to a grid cell whose root view is an ImageView, loading it through
 * ImageUtils.setCacheImage with img_default_grid as the default drawable.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;

/**
 * Thumbnail addresses of a topic as a grid of pictures; the grid's owner handles taps.
 */
public class GridPhotoAdapter extends BaseCacheListAdapter<String> {

	public GridPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing cell is inflated; a recycled cell is bound again with the address at this
		// position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_grid_photo, parent, false);
		}
		ImageUtils.setCacheImage(context, (ImageView) convertView, getItem(position), 2, R.drawable.img_default_grid);
		return convertView;
	}
}
