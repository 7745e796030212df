package com.android.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvavia.util.ImageUtils;

import java.io.File;

/**
 * Image loading for list rows and pages, through the loaders of ImageUtils; an empty address shows
 * the default image.
 */
public class CacheUtil {

    public static void setCacheImage(Context context, ImageView iv, String imgStr, int defaultId) {
        ImageUtils.setCachePicasso(context, iv, imgStr, defaultId);
    }

    public static void setCacheImage(Context context, ImageView iv, File file, int defaultId) {
        ImageUtils.setCachePicasso(context, iv, file, defaultId);
    }

    public static void setCacheImage(Context context, ImageView iv, String imgStr, int defaultId, int errorResId) {
        ImageUtils.setCacheGlide(context, iv, imgStr, defaultId, errorResId);
    }

    /** Shows the image with the given scale type once it has loaded. */
    public static void setCacheImage(Context context, ImageView iv, String imgStr, ImageView.ScaleType scaleType) {
        ImageUtils.setCacheImageLoader(context, iv, imgStr, scaleType);
    }

    /** Empties the memory caches and the disk caches of these loaders. */
    public static void clearCache(Context context) {
        final Context app = context.getApplicationContext();
        Glide.get(app).clearMemory();
        deleteContent(new File(app.getCacheDir(), "picasso-cache"));
        new Thread() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        }.start();
    }

    private static void deleteContent(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
