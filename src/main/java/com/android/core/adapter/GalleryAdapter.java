/*
 * Gallery adapter that shows each path in the list as a square, center-cropped thumbnail loaded
 * through the image cache, with a default photo until it loads.
 */
package com.android.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.core.R;
import com.android.core.image.CacheUtil;

/**
 * Thumbnails of image paths for a Gallery.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseListAdapter<String> {

    private final Context context;
    private final int size;

    public GalleryAdapter(Context context) {
        super(context);
        this.context = context;
        // Square side of 64 dp in pixels, e.g. density 2.0 gives 128 px; the cast truncates any
        // fraction.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setGallery(Gallery gallery) {
        gallery.setAdapter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the old view only when it is an ImageView.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setLayoutParams(new Gallery.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CacheUtil.setCacheImage(context, iv, getItem(position), R.drawable.img_default_photo);
        return iv;
    }
}
