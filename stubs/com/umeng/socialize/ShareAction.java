// Stand-in for UMeng social SDK's ShareAction (SDK not served here). Sends nothing, so it reports
// what it can honestly report, an error (nothing delivered), unless a test's own call to
// setTestOutcome chose "complete" or "cancel".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static Context testApp;
    private static String testOutcome;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Test hook (no main code calls it): "complete", "cancel" or "error" for the shares of this app. */
    public static void setTestOutcome(Context context, String outcome) {
        testApp = context.getApplicationContext();
        testOutcome = outcome;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports the outcome to the callback on the main thread. */
    public void share() {
        final String outcome = activity.getApplicationContext() == testApp && testOutcome != null ? testOutcome : "error";
        final UMShareListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(outcome)) {
                    l.onCancel(platform);
                } else if ("complete".equals(outcome)) {
                    l.onResult(platform);
                } else {
                    l.onError(platform, new IllegalStateException("nothing was shared"));
                }
            }
        });
    }
}
