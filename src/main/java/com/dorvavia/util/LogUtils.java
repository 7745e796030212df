package com.dorvavia.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug log, with timing of a named piece of work (start ... end).
 */
public class LogUtils {

    private static final String TAG = "dorvavia";
    private static final Map<String, Long> STARTS = new HashMap<String, Long>();

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static synchronized void start(String name) {
        STARTS.put(name, System.currentTimeMillis());
    }

    /** Logs the milliseconds since start(name). */
    public static synchronized void end(String name) {
        Long start = STARTS.remove(name);
        if (start != null) {
            Log.d(TAG, name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
