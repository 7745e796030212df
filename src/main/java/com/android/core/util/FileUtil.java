package com.android.core.util;

import android.os.Environment;

import java.io.File;

/**
 * File names and checks.
 */
public class FileUtil {

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isSDCARDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The last path segment of a URL, without its query. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name part of a path. */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }
}
