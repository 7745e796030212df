/*
 * Drives a thumbnail Gallery and a full-screen ViewPager from one list of image paths. addAll and
 * clear update both the gallery adapter and this list, and notifyDataSetChanged refreshes both
 * adapters, so the two views stay in step. The inner pager adapter builds one ImageViewTouch per
 * page and keeps a soft reference to it by position. That lets getImageView reach the page
 * currently shown. When a page is destroyed, its bitmap is recycled.
 */
package com.android.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.android.core.R;
import com.android.core.application.BaseApplication;
import com.android.core.image.AsyncImageLoader;
import com.android.core.image.CacheImageUtil;
import com.android.core.touch.ImageViewTouch;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseAlbumAdapter {
    /**
     * The pager reads paths from here. The gallery adapter receives the same items in addAll but
     * keeps its own copy.
     */
    protected final List<String> list;

    private Context context;

    protected BaseApplication application;

    protected AsyncImageLoader mAil;

    /**
     * Default image for full-size pages. A change through setImg_def_big applies only to pages
     * created after it.
     */
    private int img_def_big = R.drawable.img_default_photo;

    /**
     * Background drawable for each page. A value of 0 means a plain black background is used
     * instead.
     */
    private int resBg;

    public int getResBg() {
        return resBg;
    }

    public void setResBg(int resBg) {
        this.resBg = resBg;
    }

    private GalleryAdapter galleryAdapter;

    public GalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    public void setGalleryAdapter(GalleryAdapter galleryAdapter) {
        this.galleryAdapter = galleryAdapter;
    }

    private AlubmPagerAdapter pageAdapter;

    public AlubmPagerAdapter getPageAdapter() {
        return pageAdapter;
    }

    public void setPageAdapter(AlubmPagerAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    public BaseAlbumAdapter(Context context) {
        this.context = context;
        list = new ArrayList<String>();
        application = (BaseApplication) context.getApplicationContext();
        mAil = new AsyncImageLoader(context);
        pageAdapter = new AlubmPagerAdapter();
        galleryAdapter = new GalleryAdapter(context);
    }

    public void setGallery(Gallery g) {
        galleryAdapter.setGallery(g);
    }

    /**
     * The gallery is filled first, and the result reported is the one from this list.
     */
    public boolean addAll(List<String> lists) {
        galleryAdapter.addAll(lists);
        return list.addAll(lists);
    }

    public void clear() {
        galleryAdapter.clear();
        list.clear();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }

    public void notifyDataSetChanged() {
        galleryAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
    }

    public void setTouchImage(ImageViewTouch iv, String imgStr, int defaultId,
            int scaleType) {
        CacheImageUtil.setTouchImage(iv, imgStr, context.getResources(),
                defaultId, scaleType, mAil);
    }

    /**
     * The position must have a live page. Otherwise the map lookup returns null and the call
     * throws. It returns null if the soft reference has already been cleared.
     */
    public ImageViewTouch getImageView(int postion) {
        return (ImageViewTouch) pageAdapter.views.get(postion).get();
    }

    public class AlubmPagerAdapter extends PagerAdapter {
        public HashMap<Integer, SoftReference<ImageViewTouch>> views;

        AlubmPagerAdapter() {
            views = new HashMap<Integer, SoftReference<ImageViewTouch>>();
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int position) {
            ImageViewTouch iv = new ImageViewTouch(context);
            // If resBg is set, it is loaded as the page image with an empty path. The real path
            // then loads over it with img_def_big as its default.
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            if (resBg != 0)
                setTouchImage(iv, "", resBg, 4);
            else
                iv.setBackgroundColor(Color.BLACK);
            String path = getItem(position);
            setTouchImage(iv, path, img_def_big, 1);
            // 添加图片
            ((ViewPager) arg0).addView(iv);

            // A soft reference, so this map does not keep destroyed or off-screen pages alive.
            views.put(position, new SoftReference<ImageViewTouch>(iv));
            return iv;
        }

        @Override
        public void destroyItem(View arg0, int position, Object arg2) {

            // The map entry is dropped before the bitmap is recycled. A recycled bitmap cannot be
            // drawn again, so a page that comes back is rebuilt by instantiateItem.
            views.remove(position);
            ImageViewTouch iv = (ImageViewTouch) arg2;
            iv.mBitmapDisplayed.recycle();
            iv.clear();
            ((ViewPager) arg0).removeView(iv);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This identity check works because instantiateItem returns the view itself as the
            // page key.
            return arg0 == (ImageViewTouch) arg1;
        }

        @Override
        public Parcelable saveState() {
            // No page state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public int getCount() {
            // The page count follows the outer path list.
            return BaseAlbumAdapter.this.getCount();
        }
    }

    public void setImg_def_big(int img_def_big) {
        this.img_def_big = img_def_big;
    }
}
