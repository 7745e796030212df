/*
 * Builds and lazily caches one Universal Image Loader instance for the app. The first call to
 * getImageLoader assembles a configuration around the shared options, a size-capped memory cache
 * and a disk cache under the app's cache directory. It initializes the library's global instance
 * with that configuration and stores it, so later calls return the stored instance without
 * rebuilding. OriginalOptions is a second option set that callers can pass per request.
 */
package com.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.core.R;
import com.android.core.constant.CorePreferences;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 图片加载单例类
 */
public class ImageLoaderFactory {
    private static ImageLoader mImageLoader;
    public final static int KB = 1024;
    public final static int MB = 1024 * KB;
    /**
     * Works out to 10 * 1,048,576 * 2 = 20,971,520 bytes, the limit given to the LRU memory cache
     * below.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 10 * MB * 2;
    public static final int MAX_DISK_CACHE_SIZE = MB * 100;
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime()
            .maxMemory();

    /**
     * 图片加载选项配置
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.img_default)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.img_default)
            // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
            .resetViewBeforeLoading(true)
            .displayer(new RoundedBitmapDisplayer(20))// 圆角图片设置
            .displayer(new FadeInBitmapDisplayer(100))// 淡入显示
            .build();
    /**
     * Skips the memory cache but keeps disk caching, and sets only a loading placeholder, with no
     * empty-URI or failure image.
     */
    public static DisplayImageOptions OriginalOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default) // 设置图片在下载期间显示的图片
            .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    public static ImageLoader getImageLoader(Context context) {
        if (mImageLoader == null) {
            // Called only for its effect before the static cache-directory lookup on the next
            // line; its return value is discarded.
            CorePreferences.getInstance(context);
            File cacheDir = CorePreferences.getAppCacheSDFile();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    context)
                    .defaultDisplayImageOptions(options)// 设置默认的图片显示选项
                    .memoryCache(new WeakMemoryCache())
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE_SIZE))
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
                    .threadPoolSize(3) // 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .build();
            // The global instance must be initialized with this configuration before it is stored
            // and handed out.
            ImageLoader.getInstance().init(config);
            mImageLoader = ImageLoader.getInstance();
        }
        return mImageLoader;
    }

}
