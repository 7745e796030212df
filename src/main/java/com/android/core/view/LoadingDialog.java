/*
 * A loading dialog built in code: a spinner above a line of text, hidden when no text id is given.
 * setMessage later sets the text and shows it. Taps outside do not close it.
 */
package com.android.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈进度条和一行提示文字
 */
public class LoadingDialog extends Dialog {

    private final TextView tv_message;

    /**
     * @param theme    dialog style
     * @param msgResId text shown under the spinner; 0 or less shows the spinner alone
     */
    public LoadingDialog(Context context, int theme, int msgResId) {
        super(context, theme);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        tv_message = new TextView(context);
        tv_message.setGravity(Gravity.CENTER);
        // Ids of zero or less are never looked up, so the text view is hidden instead.
        if (msgResId > 0) {
            tv_message.setText(msgResId);
        } else {
            tv_message.setVisibility(TextView.GONE);
        }
        content.addView(tv_message);
        setContentView(content);
        // Only outside taps are blocked; cancelability is left unchanged here.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
        // Shown here so a dialog built without a message can still get one later.
        tv_message.setVisibility(TextView.VISIBLE);
    }
}
