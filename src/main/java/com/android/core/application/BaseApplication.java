/*
 * Application base that sets up the preferences store, the action tags and CorePreferences before
 * handing over to the subclass's onAppCreate. It builds the server API lazily through instanceApi
 * and keeps the first-run and push flags in the default shared preferences. It also gives package
 * info, screen metrics and cache cleanup.
 */
package com.android.core.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.android.core.action.ActionTag;
import com.android.core.constant.CorePreferences;
import com.android.core.http.HttpAPIAdapter;
import com.android.core.image.CacheUtil;
import com.android.core.util.ImageLoaderFactory;
import com.android.core.util.store.SharedPreferencesUtil;

import java.io.File;

/**
 * Application base: holds the server API (made once by instanceApi), the preferences store and the
 * first-run flags, and hands the lifecycle to onAppCreate / onAppDestory.
 */
public abstract class BaseApplication<API extends HttpAPIAdapter> extends Application {

    /**
     * Preference keys; isFirstVersion appends the given key and the version code to
     * KEY_FIRST_VERSION.
     */
    private static final String KEY_FIRST = "core_is_first";
    private static final String KEY_FIRST_VERSION = "core_is_first_version_";
    private static final String KEY_PUSH = "core_enable_push_notification";

    protected SharedPreferencesUtil sharedPrefsUtil;
    private API api;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefsUtil = new SharedPreferencesUtil(PreferenceManager.getDefaultSharedPreferences(this));
        ActionTag.initTags(getPackageName());
        CorePreferences.getInstance(this);
        // Runs last so the subclass can already use sharedPrefsUtil and the folders set up by
        // CorePreferences.
        onAppCreate();
    }

    @Override
    public void onTerminate() {
        onAppDestory();
        super.onTerminate();
    }

    protected abstract void onAppCreate();

    protected abstract void onAppDestory();

    /** Called when the user leaves the app for good. */
    public abstract void onAppCancel();

    protected abstract API instanceApi();

    public abstract String getCityName();

    /**
     * Synchronized so threads calling at once share one instance; instanceApi runs only once
     * unless it returns null.
     */
    public synchronized API getApi() {
        if (api == null) {
            api = instanceApi();
        }
        return api;
    }

    /** A meta-data value of the application in the manifest, or null. */
    public String getAppMetaValueByKey(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the manifest declares none; a number or boolean value comes
            // back as its text.
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version name. */
    public String getVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found, and that 0 then goes into the per-version keys.
            return 0;
        }
    }

    /** True until setIsFirst(false): the app's first start. */
    public boolean isFirst() {
        return sharedPrefsUtil.getSharedPreferences().getBoolean(KEY_FIRST, true);
    }

    public void setIsFirst(boolean first) {
        // commit writes synchronously, so the flag is stored when the call returns.
        sharedPrefsUtil.getSharedPreferences().edit().putBoolean(KEY_FIRST, first).commit();
    }

    /** True until setIsFirstVersion(key, false) in this version of the app (e.g. a guide shown once). */
    public boolean isFirstVersion(String key) {
        // One key per version, e.g. key "guide" at version code 12 reads
        // core_is_first_version_guide_12, so a new version code starts again at true.
        return sharedPrefsUtil.getSharedPreferences().getBoolean(KEY_FIRST_VERSION + key + "_" + getVersionCode(), true);
    }

    public void setIsFirstVersion(String key, boolean first) {
        sharedPrefsUtil.getSharedPreferences().edit()
                .putBoolean(KEY_FIRST_VERSION + key + "_" + getVersionCode(), first).commit();
    }

    /** Sets the first-start flag of this version of the app. */
    public void setIsFirstVersion(boolean first) {
        setIsFirstVersion("", first);
    }

    public boolean isEnablePushNotification() {
        // Push notifications count as enabled until they are turned off.
        return sharedPrefsUtil.getSharedPreferences().getBoolean(KEY_PUSH, true);
    }

    public void enablePushNotification(boolean enable) {
        sharedPrefsUtil.getSharedPreferences().edit().putBoolean(KEY_PUSH, enable).commit();
    }

    public DisplayMetrics getMetrics() {
        return getResources().getDisplayMetrics();
    }

    public float getDensity() {
        return getMetrics().density;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    /** Deletes the cached and temporary files of the app. */
    public void cleanAllFile() {
        deleteContent(getCacheDir());
        // Null until CorePreferences has been set up; the folders themselves stay, and only their
        // contents go.
        String tmp = CorePreferences.getAppTmpSDPath();
        if (tmp != null) {
            deleteContent(new File(tmp));
        }
    }

    /** Empties the image caches (memory and disk). */
    public void clearImageCache(Context context) {
        ImageLoaderFactory.getImageLoader(context).clearMemoryCache();
        ImageLoaderFactory.getImageLoader(context).clearDiskCache();
        CacheUtil.clearCache(context);
    }

    private static void deleteContent(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing path or one that is not a directory, which ends the
        // recursion.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are emptied first, since File.delete fails on a directory that still
                // has entries.
                deleteContent(f);
            }
            f.delete();
        }
    }
}
