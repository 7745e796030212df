/*
 * A "load more" footer for lists: a small progress bar beside a line of text, laid out in code. It
 * starts idle with the bar hidden; the list code calls setPBVisible while a page loads and
 * setPBGone when it ends, and can change the text.
 */
package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.R;

/**
 * 列表底部"加载更多"视图：左边一个小进度条，右边一行文字。
 * The list code switches it between loading (progress shown) and idle (text only).
 */
public class ListFooterView extends LinearLayout {

    private final ProgressBar pb_loading;
    private final TextView tv_text;

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels serves as the text padding, and four times it, 48dp, as the footer's
        // least height.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(pad * 4);
        pb_loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Starts in the idle state until setPBVisible is called.
        pb_loading.setVisibility(GONE);
        addView(pb_loading);
        tv_text = new TextView(context);
        tv_text.setPadding(pad, pad, pad, pad);
        tv_text.setText(R.string.core_widgets_more);
        addView(tv_text);
    }

    public TextView getTextView() {
        return tv_text;
    }

    public void setTextView(int resId) {
        tv_text.setText(resId);
    }

    /** Loading state: the progress bar shows beside the text. */
    public void setPBVisible() {
        pb_loading.setVisibility(VISIBLE);
    }

    /** Idle state: the text alone. */
    public void setPBGone() {
        pb_loading.setVisibility(GONE);
    }
}
