/*
 * Wraps the private "imdata" preferences, opened once in the constructor. Each getter reads its
 * key again, so a later write is seen on the next call.
 */
package com.qcloud.im.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.qcloud.im.QcloudHelper;

/**
 * IM的日志设置，存于"imdata"偏好；未设置时不输出到控制台，只记错误
 */
public class IMData {
    private final SharedPreferences prefs;

    public IMData(Context context) {
        prefs = context.getSharedPreferences("imdata", Context.MODE_PRIVATE);
    }

    public boolean getLogConsole() {
        return prefs.getBoolean("log_console", false);
    }

    public int getLogLevel() {
        return prefs.getInt("log_level", QcloudHelper.LOG_ERROR);
    }
}
