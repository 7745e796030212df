package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，the same view as {@link CircularImage} under the name the profile screens use.
 */
public class CircleImageView extends CircularImage {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
