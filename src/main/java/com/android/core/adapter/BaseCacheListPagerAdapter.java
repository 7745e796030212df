/*
 * PagerAdapter over its own list. instantiateItem asks the abstract getAdapterView for each page
 * and adds it to the container. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the ViewPager rebuild all live pages. Two image helpers delegate to
 * CacheUtil. The other two call Picasso directly, with optional placeholder, error and transform
 * settings. None of the list mutators notify the pager.
 */
package com.android.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.application.BaseApplication;
import com.android.core.image.CacheImageUtil;
import com.android.core.image.CacheUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCacheListPagerAdapter<T> extends
        PagerAdapter {

    protected final List<T> list;

    protected Context context;

    protected BaseApplication application;

    public BaseCacheListPagerAdapter(Context context) {
        super();
        list = new ArrayList<T>();
        this.context = context;
        application = (BaseApplication) context.getApplicationContext();

    }

    public void setCacheImage(ImageView iv, String imgStr, int defaultId,
                              int errorResId) {
        CacheUtil.setCacheImage(context, iv, imgStr, defaultId, errorResId);
    }

    public void setCacheImage(ImageView iv, String imgStr,
                              ImageView.ScaleType scaleType) {
        CacheUtil.setCacheImage(context, iv, imgStr, scaleType);
    }

    public void setCacheImageWithImageOper(ImageView iv, String imgStr,
                                           int defaultId, int scaleType, final CacheImageUtil.ImageOperate imageOperate) {
        // For a null or empty path nothing is done. The view keeps whatever it showed before, and
        // no placeholder is set.
        if (!TextUtils.isEmpty(imgStr)) {
            // scaleType is an index into ImageView.ScaleType.values(). For example, 1 gives FIT_XY
            // and 6 gives CENTER_CROP. Index 0 and out-of-range values leave the view's scale type
            // unchanged.
            if (scaleType > 0 && scaleType < ImageView.ScaleType.values().length) {
                iv.setScaleType(ImageView.ScaleType.values()[scaleType]);
            }
            Picasso mPicasso = Picasso.with(context);
            // Picasso.with returns a shared instance, so the indicator setting here affects every
            // later load in the app.
            mPicasso.setIndicatorsEnabled(false);
            // defaultId serves as the placeholder and also as the image shown when loading fails.
            RequestCreator request = mPicasso.load(imgStr).placeholder(defaultId).error(defaultId);
            if (imageOperate != null) {
                request.transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Picasso's Transformation contract requires recycling the source when a
                        // new bitmap is returned. If operate returns the source itself, it must
                        // not be recycled.
                        Bitmap result = imageOperate.operate(source);
                        if (result != source) {
                            source.recycle();
                        }
                        return result;
                    }

                    @Override
                    public String key() {
                        // Picasso caches transformed results under this key. Two instances of the
                        // same operation class share a cache entry even if their settings differ.
                        return imageOperate.getClass().getName();
                    }
                });
            }
            request.into(iv);
        }
    }

    public void setCacheImageWithoutDef(ImageView iv, String imgStr,
                                        int scaleType) {
        if (!TextUtils.isEmpty(imgStr)) {
            // Same index rule as above. Here no placeholder or error image is set, so the view
            // keeps its old image until the load finishes.
            if (scaleType > 0 && scaleType < ImageView.ScaleType.values().length) {
                iv.setScaleType(ImageView.ScaleType.values()[scaleType]);
            }
            Picasso mPicasso = Picasso.with(context);
            mPicasso.setIndicatorsEnabled(false);
            mPicasso.load(imgStr).into(iv);
        }
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public boolean addAll(List<? extends T> lists) {
        return list.addAll(lists);
    }

    public void clear() {
        list.clear();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids equal positions, so an id is stable only while the list order does not change.
     */
    public long getItemId(int id) {
        return id;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * list is final and set in the constructor, so this reduces to list.isEmpty().
     */
    public boolean isEmpty() {
        return list == null ? true : list.isEmpty();
    }

    public T remove(int index) {
        return list.remove(index);
    }

    public void addItem(T item) {
        list.add(item);
    }

    public List<T> getList() {
        return this.list;
    }

    public abstract View getAdapterView(PagerAdapter adapter,
                                        View convertView, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed and left to its owner. No bitmap recycling happens here.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The ViewPager container is passed where getAdapterView expects convertView, so
        // subclasses never receive a recycled page.
        View v = getAdapterView(this, container, position);
        container.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // Each notifyDataSetChanged destroys and re-instantiates every live page, so list edits
        // always show up at the cost of rebuilding the pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
