// Stand-in for the JPush client's JPushInterface (SDK not served here). No push service: it keeps
// the alias and tags the app sets (getSavedAlias/getSavedTags read them); the rest does nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /** Keeps the alias ("" clears it) and answers 0 (success). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) callback.gotResult(0, alias, null);
    }

    /** Keeps the tags and answers 0 (success). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).apply();
        if (callback != null) callback.gotResult(0, null, tags);
    }

    /** The alias last set, or null. */
    public static String getSavedAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    /** The tags last set, or null. */
    public static Set<String> getSavedTags(Context context) {
        return prefs(context).getStringSet("tags", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
