package com.android.core.adapter;

import android.os.Bundle;

/**
 * One page of a tabbed pager: its title, tag, fragment class and the fragment's arguments.
 */
public class ViewPageInfo {

    public final int position;
    public final String title;
    public final String tag;
    public final Class<?> clss;
    public final Bundle args;

    public ViewPageInfo(int position, String title, String tag, Class<?> clss, Bundle args) {
        this.position = position;
        this.title = title;
        this.tag = tag;
        this.clss = clss;
        this.args = args;
    }
}
