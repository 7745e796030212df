package com.android.core.view.popupfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 筛选按钮: a tap opens its popup view in a drop-down under the button, another tap (or
 * {@link #hidePopup()}) closes it.
 */
public class PopupButton extends Button {

    private PopupWindow mPopup;

    public PopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup == null) {
                    return;
                }
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    mPopup.showAsDropDown(PopupButton.this);
                    setStatus(true);
                }
            }
        });
    }

    /**
     * @param height the popup's height in pixels; 0 or less fits the view's own height
     */
    public void setPopupView(View view, int height) {
        hidePopup();
        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setStatus(false);
            }
        });
    }

    /** Shows the button as open (selected) or closed. */
    public void setStatus(boolean open) {
        setSelected(open);
    }

    public void hidePopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
