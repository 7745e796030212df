// Stand-in for UMeng social SDK's UMShareAPI (SDK not served here). Sign-in is not rebuilt:
// it answers no account (onError) unless a test's own call to setTestAccount gave one.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static Context testApp;
    private static Map<String, String> testAccount;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Test hook (no main code calls it): the account the next sign-ins of this app answer; null uid clears it. */
    public static void setTestAccount(Context context, String uid, String name, String iconurl) {
        testApp = context.getApplicationContext();
        testAccount = null;
        if (uid != null) {
            testAccount = new HashMap<String, String>();
            testAccount.put("uid", uid);
            testAccount.put("name", name);
            testAccount.put("iconurl", iconurl);
        }
    }

    /** Nothing to hand on: the stand-in starts no screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Reads the profile: data holds "uid", "name" and "iconurl". */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final int action = UMAuthListener.ACTION_GET_PROFILE;
        Map<String, String> account = activity.getApplicationContext() == testApp ? testAccount : null;
        final Map<String, String> data = account == null ? null : new HashMap<String, String>(account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onError(platform, action, new IllegalStateException("no account signed in"));
                }
            }
        });
    }
}
