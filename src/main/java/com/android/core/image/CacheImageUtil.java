package com.android.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.touch.ImageViewTouch;

/**
 * Shows images loaded by an AsyncImageLoader in image and text views. scaleType is the number of
 * android:scaleType (1 fitXY, 3 fitCenter, 6 centerCrop ...); 0 keeps the view's own.
 */
public class CacheImageUtil {

    /** Where a text view shows its image. */
    public enum TextImagePosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** Changes a loaded bitmap before it is shown (e.g. rounds it). */
    public interface ImageOperate {
        Bitmap operate(Bitmap bitmap);
    }

    public static void setCacheImage(ImageView iv, String imgStr, int defaultId, int scaleType,
                                     AsyncImageLoader loader) {
        show(iv, imgStr, null, defaultId, scaleType, loader);
    }

    public static void setCacheImageWithoutDef(ImageView iv, String imgStr, int scaleType, AsyncImageLoader loader) {
        show(iv, imgStr, null, 0, scaleType, loader);
    }

    public static void setCacheImageWithImageOper(ImageView iv, String imgStr, ImageOperate imageOperate,
                                                  Resources res, int defaultId, int scaleType,
                                                  AsyncImageLoader loader) {
        show(iv, imgStr, imageOperate, defaultId, scaleType, loader);
    }

    public static void setTouchImage(ImageViewTouch iv, String imgStr, Resources res, int defaultId, int scaleType,
                                     AsyncImageLoader loader) {
        show(iv, imgStr, null, defaultId, scaleType, loader);
    }

    /** Puts the image beside the text, at its own size. */
    public static void setCacheTextImage(final TextView tv, final TextImagePosition tip, String imgStr,
                                         AsyncImageLoader loader) {
        if (TextUtils.isEmpty(imgStr)) {
            return;
        }
        loader.loadBitmap(imgStr, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                Drawable d = new BitmapDrawable(tv.getResources(), bitmap);
                d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                tv.setCompoundDrawables(tip == TextImagePosition.LEFT ? d : null, tip == TextImagePosition.TOP ? d : null,
                        tip == TextImagePosition.RIGHT ? d : null, tip == TextImagePosition.BOTTOM ? d : null);
            }
        });
    }

    /**
     * Shows the default image (if any), then the loaded one; an empty path keeps the default. The
     * view's tag remembers the path so that a recycled view shows only its latest image.
     */
    private static void show(final ImageView iv, final String imgStr, final ImageOperate imageOperate,
                             final int defaultId, final int scaleType, AsyncImageLoader loader) {
        if (scaleType > 0 && scaleType < ImageView.ScaleType.values().length) {
            iv.setScaleType(ImageView.ScaleType.values()[scaleType]);
        }
        if (defaultId > 0) {
            iv.setImageResource(defaultId);
        }
        iv.setTag(imgStr);
        if (TextUtils.isEmpty(imgStr)) {
            return;
        }
        loader.loadBitmap(imgStr, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                if (bitmap != null && imgStr.equals(iv.getTag())) {
                    iv.setImageBitmap(imageOperate != null ? imageOperate.operate(bitmap) : bitmap);
                }
            }
        });
    }
}
