// Stand-in for GrowingIO analytics (SDK not served here): takes the calls and records nothing.
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static void startTracing(Context context, String accountId) {
    }

    public static void setScheme(String scheme) {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
    }
}
