/*
 * Loads an image into an ImageView through one of three libraries, chosen by a type code: Picasso,
 * Glide or Universal Image Loader. setCacheImage dispatches on the code, and each loader method
 * checks the source first. An empty URL or a missing file skips the library and shows a fallback
 * resource, or, on the ImageLoader path, leaves the view as it is. Universal Image Loader reads
 * its decoding and caching settings from the shared static DisplayImageOptions.
 */
package com.dorvavia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.core.R;
import com.android.core.util.ImageLoaderFactory;
import com.android.core.util.PicassoFactory;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 图片加载工具类
 */
public class ImageUtils {
    /**
     * Type codes accepted by setCacheImage; any other value makes it load nothing.
     */
    public final static int WAY_PICASSO = 1;
    public final static int WAY_GLIDE = 2;
    public final static int WAY_IMGLOADER = 3;

    /**
     * Empty URIs and failures get their own drawables here. EXACTLY_STRETCHED lets the decoder
     * scale images up to the target size as well as down, and RGB_565 stores each pixel in 2 bytes
     * with no alpha channel.
     */
    public static DisplayImageOptions normalImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default_photo)
            .showImageForEmptyUri(R.drawable.img_default_middle)
            .showImageOnFail(R.drawable.img_default_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
            .displayer(new FadeInBitmapDisplayer(100)).build();

    /**
     * Uses img_default for every state; setCacheImageLoader decodes with these options.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default)
            .showImageForEmptyUri(R.drawable.img_default)
            .showImageOnFail(R.drawable.img_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
            .displayer(new FadeInBitmapDisplayer(100)).build();

    /**
     * 默认方式加载图片 不一定能圆形
     *
     * @param context
     * @param imageView
     * @param imageUrl
     */
    public static void setCacheImage(Context context, ImageView imageView, String imageUrl, int type) {
        // Delegates with img_default as the placeholder, error and empty-URL image.
        setCacheImage(context, imageView, imageUrl, type, R.drawable.img_default);
    }

    /**
     * 指定图片的加载方式
     *
     * @param context
     * @param imageView
     * @param imageUrl
     * @param type        1=Picasso 2=Glide 3=ImageLoader
     * @param defaultImag 默认值资源id
     */
    public static void setCacheImage(Context context, ImageView imageView, String imageUrl, int type, int defaultImag) {
        switch (type) {
            case WAY_PICASSO:
                setCachePicasso(context, imageView, imageUrl, defaultImag);
                break;
            case WAY_GLIDE:
                setCacheGlide(context, imageView, imageUrl, defaultImag);
                break;
            case WAY_IMGLOADER:
                // The ImageLoader path ignores defaultImag and always scales the result with
                // FIT_XY.
                setCacheImageLoader(context, imageView, imageUrl, ImageView.ScaleType.FIT_XY);
                break;
            default:
                break;
        }
    }

    /**
     * 使用Picasso加载网络图片，地址为空时显示默认图片
     */
    public static void setCachePicasso(Context context, ImageView imageView, String imageUrl, int defaultImag) {

        // An empty or null URL never reaches Picasso; the view gets defaultImag directly.
        if (!TextUtils.isEmpty(imageUrl)) {
            //设置默认图片
            if (defaultImag > 0) {
                PicassoFactory.getPicasso(context).load(imageUrl).placeholder(defaultImag).error(defaultImag).
                        fit().centerCrop().into(imageView);
            } else {
                PicassoFactory.getPicasso(context).load(imageUrl).fit().centerCrop().into(imageView);
            }
        } else {
            imageView.setImageResource(defaultImag);
        }


    }

    /**
     * 使用Picasso加载File目录的图片(如相机拍照)
     *
     * @param context
     * @param imageView
     * @param file
     * @param defaultImag
     */
    public static void setCachePicasso(Context context, ImageView imageView, File file, int defaultImag) {
        // A null or missing file shows defaultImag; here the placeholder and error are set
        // whatever its value, unlike the URL overload.
        if (file != null && file.exists()) {
            PicassoFactory.getPicasso(context).load(file).placeholder(defaultImag).error(defaultImag).fit().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(defaultImag);
        }
    }

    /**
     * 使用Glide加载网络图片，加载失败时也显示默认图片
     *
     * @param context
     * @param imageView
     * @param imageUrl
     * @param defaultImag
     */
    public static void setCacheGlide(Context context, ImageView imageView, String imageUrl, int defaultImag) {
        ImageUtils.setCacheGlide(context, imageView, imageUrl, defaultImag, defaultImag);
    }

    public static void setCacheGlide(Context context, ImageView imageView, String imageUrl, int defaultImag, int errImage) {

        if (!TextUtils.isEmpty(imageUrl)) {
            // errImage is applied only when defaultImag is positive, so with defaultImag 0 a
            // failed load has no error image even if errImage is set. crossFade animates the
            // change from the placeholder to the loaded image.
            if (defaultImag > 0) {
                Glide.with(context).load(imageUrl).centerCrop().
                        placeholder(defaultImag).crossFade().error(errImage).into(imageView);
            } else {
                Glide.with(context).load(imageUrl).centerCrop().crossFade().into(imageView);
            }
        } else {
            // An empty URL shows defaultImag, never errImage.
            imageView.setImageResource(defaultImag);
        }

    }

    /**
     * 使用universalImageLoader加载网络图片，成功后按指定的缩放方式显示，失败时显示加载失败图片
     */
    public static void  setCacheImageLoader(final Context context, final ImageView iv, String imageUrl, final ImageView.ScaleType scaleType) {

        // An empty URL returns without touching iv, so iv keeps whatever image it had.
        if (!TextUtils.isEmpty(imageUrl)) {
            // loadImage only fetches and decodes with options, and the listener puts the bitmap on
            // iv. The callbacks run after this method returns, which is why context, iv and
            // scaleType are final.
            ImageLoaderFactory.getImageLoader(context).loadImage(imageUrl, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The scale type changes only on success, so after a failed load iv keeps its
                    // previous one.
                    iv.setScaleType(scaleType);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Whatever the failure type, iv ends up showing img_default_failed, because
                    // the drawable is set again after the switch.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                        case DECODING_ERROR:
                        case NETWORK_DENIED:
                        case OUT_OF_MEMORY:
                        case UNKNOWN:
                            break;
                        default:
                            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_failed));
                            break;
                    }
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_failed));
                }
            });

        }
    }

}
