/*
 * An advert banner: a FrameLayout with a full-width picture and a "×" mark pinned top-right, both
 * hidden at first. setAdBanner shows the picture and loads it through the shared image loader, and
 * the caller shows or hides the mark separately. Tapping the mark hides both children, while the
 * banner view itself stays in the layout.
 */
package com.android.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.ImageLoaderFactory;

/**
 * 广告横幅: one advert picture, loaded from its address, with an optional close mark in the
 * corner that hides the banner.
 */
public class AdBannerView extends FrameLayout {

    private final ImageView iv_banner;
    private final TextView btn_close;

    public AdBannerView(Context context) {
        super(context);
        iv_banner = new ImageView(context);
        // With wrap_content height, adjusting bounds lets the view take the picture's aspect, and
        // FIT_XY then fills those bounds exactly.
        iv_banner.setAdjustViewBounds(true);
        iv_banner.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iv_banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btn_close = new TextView(context);
        btn_close.setText("×");
        // 8dp turned into pixels by screen density, e.g. 16px at density 2.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        btn_close.setPadding(pad, 0, pad, 0);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_banner.setVisibility(GONE);
                btn_close.setVisibility(GONE);
            }
        });
        addView(btn_close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        // Both start hidden so nothing shows before setAdBanner or showClose is called.
        iv_banner.setVisibility(GONE);
        btn_close.setVisibility(GONE);
    }

    /** Shows the picture at url; a tap on it calls listener. */
    public void setAdBanner(String url, OnClickListener listener) {
        // Only the picture is shown; the close mark needs its own showClose call.
        iv_banner.setVisibility(VISIBLE);
        iv_banner.setOnClickListener(listener);
        ImageLoaderFactory.getImageLoader(getContext()).displayImage(url, iv_banner);
    }

    public void showClose() {
        btn_close.setVisibility(VISIBLE);
    }

    public void hideClose() {
        btn_close.setVisibility(GONE);
    }
}
