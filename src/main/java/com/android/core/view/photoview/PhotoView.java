package com.android.core.view.photoview;

import android.content.Context;

import com.android.core.touch.ImageViewTouch;

/**
 * 图片查看页的可缩放图片, the same zoomable view as {@link ImageViewTouch}.
 */
public class PhotoView extends ImageViewTouch {

    public PhotoView(Context context) {
        super(context);
    }
}
