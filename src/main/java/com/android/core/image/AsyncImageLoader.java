package com.android.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.core.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads images (web addresses or local paths) in the background through the app's image loader,
 * and remembers them so that its owner can drop them from the memory cache when it goes away.
 */
public class AsyncImageLoader {

    private final ImageLoader imageLoader;
    private final Set<String> loaded = new HashSet<String>();

    public AsyncImageLoader(Context context) {
        imageLoader = ImageLoaderFactory.getImageLoader(context);
    }

    /** Loads the image; the callback runs on the UI thread with the bitmap, or null on failure. */
    public void loadBitmap(String imgStr, final ImageCallback callback) {
        final String uri = toUri(imgStr);
        synchronized (loaded) {
            loaded.add(uri);
        }
        imageLoader.loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                callback.imageLoaded(bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        com.nostra13.universalimageloader.core.assist.FailReason reason) {
                callback.imageLoaded(null);
            }
        });
    }

    /** Drops the images this loader loaded from the memory cache. */
    public void clearCacheImage() {
        synchronized (loaded) {
            for (String uri : loaded) {
                MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
            }
            loaded.clear();
        }
    }

    private static String toUri(String imgStr) {
        return imgStr.startsWith("/") ? "file://" + imgStr : imgStr;
    }

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap);
    }
}
