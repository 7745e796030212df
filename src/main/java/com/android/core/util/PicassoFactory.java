/*
 * Lazily builds one Picasso instance and reuses it on later calls. It uses an OkHttp downloader
 * with a 40 MB disk cache and an LRU memory cache sized to a quarter of the maximum heap.
 */
package com.android.core.util;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoFactory {

    public final static int KB = 1024;
    public final static int MB = 1024 * KB;
    public static final int MAX_DISK_CACHE_SIZE = MB * 40;
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 256 MB maximum heap gives a 64 MB memory cache.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    private static Picasso sPicasso;

    public static Picasso getPicasso(Context context){
        if (sPicasso == null){
            sPicasso =  new Picasso.Builder(context)
                    .downloader(new OkHttpDownloader(context, MAX_DISK_CACHE_SIZE))
                    .memoryCache(new LruCache(MAX_MEMORY_CACHE_SIZE))
                    .build();
            // Turns off Picasso's colored debug indicators on loaded images.
            sPicasso.setIndicatorsEnabled(false);
        }
        return sPicasso;
    }
}
