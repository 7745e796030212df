/*
 * ScrollView subclass with only the layout-inflation constructor, so it scrolls exactly as
 * ScrollView does.
 */
package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the news page.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
