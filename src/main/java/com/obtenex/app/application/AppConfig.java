package com.obtenex.app.application;

import android.content.SharedPreferences;

/**
 * The saved login (username and encoded password, or the open account of a social login), the
 * chosen city and the topic total, kept in the app's preferences.
 */
public class AppConfig {

    private static final String KEY_USERNAME = "login_username";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_OPEN_SOURCE = "login_open_source";
    private static final String KEY_OPEN_UID = "login_open_uid";
    private static final String KEY_CITY = "city";
    private static final String KEY_TOPIC_TOTAL = "topic_total";

    public static void setUserInfo(SharedPreferences sp, String username, String password) {
        sp.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
    }

    /** The open account of a social login; phone becomes the saved username. */
    public static void setOpenInfo(SharedPreferences sp, String phone, String open_source, String open_uid) {
        sp.edit().putString(KEY_USERNAME, phone).putString(KEY_OPEN_SOURCE, open_source)
                .putString(KEY_OPEN_UID, open_uid).commit();
    }

    public static String getUsername(SharedPreferences sp) {
        return sp.getString(KEY_USERNAME, "");
    }

    public static String getPassword(SharedPreferences sp) {
        return sp.getString(KEY_PASSWORD, "");
    }

    public static String getOpenSource(SharedPreferences sp) {
        return sp.getString(KEY_OPEN_SOURCE, "");
    }

    public static String getOpenUid(SharedPreferences sp) {
        return sp.getString(KEY_OPEN_UID, "");
    }

    public static String getCity(SharedPreferences sp) {
        return sp.getString(KEY_CITY, "");
    }

    public static void setCity(SharedPreferences sp, String city) {
        sp.edit().putString(KEY_CITY, city).commit();
    }

    public static int getTopicTotal(SharedPreferences sp) {
        return sp.getInt(KEY_TOPIC_TOTAL, 0);
    }

    public static void setTopicTotal(SharedPreferences sp, int total) {
        sp.edit().putInt(KEY_TOPIC_TOTAL, total).commit();
    }
}
