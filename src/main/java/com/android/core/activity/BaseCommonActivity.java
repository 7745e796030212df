package com.android.core.activity;

import android.widget.ImageView;

import com.android.core.image.CacheImageUtil;
import com.dorvavia.util.ImageUtils;

/**
 * Base of the app's screens: the template of BaseCommonActivityWithFragment (preparedCreate,
 * initView, setListener, initData), its loading dialog, toasts and logout handling.
 */
public abstract class BaseCommonActivity extends BaseCommonActivityWithFragment {

    /**
     * Shows an image with the given scale type, loaded the ImageUtils way given by type (1 Picasso,
     * 2 Glide, 3 ImageLoader), any other type by this screen's own image loader.
     */
    public void setImage(ImageView iv, String imgStr, int defaultId, int type, ImageView.ScaleType scaleType) {
        iv.setScaleType(scaleType);
        if (type >= ImageUtils.WAY_PICASSO && type <= ImageUtils.WAY_IMGLOADER) {
            ImageUtils.setCacheImage(this, iv, imgStr, type, defaultId);
        } else {
            CacheImageUtil.setCacheImage(iv, imgStr, defaultId, 0, getImageLoader());
        }
    }
}
