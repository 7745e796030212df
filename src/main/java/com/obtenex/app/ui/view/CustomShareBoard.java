/*
 * Builds a focusable, full-width popup from screens_shell_share_board and wires five platform
 * buttons to their SHARE_MEDIA values by index. A tap builds a UMeng ShareAction from the stored
 * title, content and url, plus the picture when pic is non-empty, and starts it. The callback
 * dismisses the board only when the share completes, and passes each outcome to the
 * SharePostListener when there is one. show() places the board at the bottom of the activity's
 * decor view, and the cancel view dismisses it.
 */
package com.obtenex.app.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obtenex.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * The share platforms in a popup at the bottom of the screen. A platform tapped shares title,
 * content, url and picture through UMeng; the board closes when the share completes and stays
 * open on cancel or error.
 */
public class CustomShareBoard extends PopupWindow {

    /** Hears how a share ended. */
    public interface SharePostListener {
        /**
         * Called after the board has already dismissed itself.
         */
        void onComplete(SHARE_MEDIA platform);

        /**
         * Called while the board stays open.
         */
        void onCancel(SHARE_MEDIA platform);

        /**
         * Only the platform is passed on; the Throwable that UMeng reports is dropped.
         */
        void onError(SHARE_MEDIA platform);
    }

    /**
     * Entry i of PLATFORM_VIEWS is the button for entry i of PLATFORMS, and the loop walks
     * PLATFORM_VIEWS, so both arrays must keep the same length and order.
     */
    private static final int[] PLATFORM_VIEWS = {R.id.share_weixin, R.id.share_weixin_circle,
            R.id.share_qq, R.id.share_qzone, R.id.share_sina};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private final Activity activity;
    private final String title, content, url, pic;
    private final SharePostListener listener;

    /** listener may be null. */
    public CustomShareBoard(Activity activity, String title, String content, String url, String pic,
                            SharePostListener listener) {
        // The final true makes the popup focusable, so it takes key input, including back, while
        // it is shown.
        super(View.inflate(activity, R.layout.screens_shell_share_board, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.pic = pic;
        this.listener = listener;
        // A transparent background is set because on older platform versions a PopupWindow without
        // one ignores outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        for (int i = 0; i < PLATFORM_VIEWS.length; i++) {
            // Copied to a final local so each listener captures its own platform instead of the
            // loop index.
            final SHARE_MEDIA platform = PLATFORMS[i];
            getContentView().findViewById(PLATFORM_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
        }
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the board at the bottom of the activity's window. */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setPlatform(platform).withTitle(title)
                .withText(content).withTargetUrl(url);
        // Without a picture, the share carries only the title, text and link.
        if (!TextUtils.isEmpty(pic)) {
            action.withMedia(new UMImage(activity, pic));
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // A completed share is the only outcome that closes the board.
                dismiss();
                if (listener != null) listener.onComplete(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (listener != null) listener.onError(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (listener != null) listener.onCancel(platform);
            }
        }).share();
    }
}
