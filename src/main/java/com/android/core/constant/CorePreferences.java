package com.android.core.constant;

import android.content.Context;
import android.util.Log;

import com.android.core.R;

import java.io.File;

/**
 * Settings of the core library: the app's working folders, the page size, the debug and analytics
 * switches (bool resources core_debug and core_analyse) and the log calls.
 */
public class CorePreferences {

    private static final String TAG = "core";

    /** Items per page of a list. */
    public static int avgpage = 10;

    private static CorePreferences instance;
    private static boolean debug = true;
    private static File appCacheSDFile;
    private static String appTmpSDPath;
    private static String appDownloadSDPath;

    private final CoreConfig coreConfig;

    private CorePreferences(Context context) {
        coreConfig = new CoreConfig(context.getResources().getBoolean(R.bool.core_debug),
                context.getResources().getBoolean(R.bool.core_analyse));
        debug = coreConfig.isDebug();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        appCacheSDFile = folder(base, "cache");
        appTmpSDPath = folder(base, "tmp").getAbsolutePath();
        appDownloadSDPath = folder(base, "download").getAbsolutePath();
    }

    private static File folder(File base, String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Built once from the application context; sets up the working folders.
     */
    public static synchronized CorePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CorePreferences(context.getApplicationContext());
        }
        return instance;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /** Folder of the image disk cache. */
    public static File getAppCacheSDFile() {
        return appCacheSDFile;
    }

    /** Folder of temporary files (photos being cropped, apks being downloaded). */
    public static String getAppTmpSDPath() {
        return appTmpSDPath;
    }

    public static String getAppDownloadSDPath() {
        return appDownloadSDPath;
    }

    public static void DEBUG(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void ERROR(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void ERROR(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static class CoreConfig {
        private final boolean debug;
        private final boolean analyse;

        CoreConfig(boolean debug, boolean analyse) {
            this.debug = debug;
            this.analyse = analyse;
        }

        public boolean isDebug() {
            return debug;
        }

        /** Whether screens report page views to the analytics and push services. */
        public boolean isAnalyse() {
            return analyse;
        }
    }
}
