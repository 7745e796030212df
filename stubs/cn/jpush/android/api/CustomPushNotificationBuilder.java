// Stand-in for the JPush client's CustomPushNotificationBuilder (SDK not served here): holds the style, which nothing reads.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int layoutIconDrawable;
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }
}
