/*
 * Shows a full-screen pager of pictures from the Intent extras, one PhotoView per page loaded
 * through the shared image loader, with a "current/total" counter at the bottom. The list comes
 * from the "photos" serializable extra and defaults to empty; the start page comes from
 * "position". The counter is refreshed on each page change. toUri is also used by the selector
 * grid to turn plain paths into file addresses.
 */
package com.android.core.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.ImageLoaderFactory;
import com.android.core.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: the pictures of the "photos" extra (a list of {@link PhotoModel}) in a pager, opened
 * at the "position" extra, with "n/total" under them.
 */
public class PhotoPreviewActivity extends Activity {

    private List<PhotoModel> photos;
    private TextView tv_percent;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extra leaves an empty list, so the adapter and counter still work with zero
        // pages.
        photos = extras == null ? null : (List<PhotoModel>) extras.getSerializable("photos");
        if (photos == null) {
            photos = new ArrayList<PhotoModel>();
        }
        int position = extras == null ? 0 : extras.getInt("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        tv_percent = new TextView(this);
        tv_percent.setTextColor(Color.WHITE);
        // Converts 16 dp of bottom padding to pixels using the screen density, e.g. 32 px at
        // density 2.
        tv_percent.setPadding(0, 0, 0, (int) (16 * getResources().getDisplayMetrics().density));
        root.addView(tv_percent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                PhotoModel photo = photos.get(position);
                // The local original path is used first; the url serves only when that path is
                // null or empty.
                String path = TextUtils.isEmpty(photo.getOriginalPath()) ? photo.getUrl() : photo.getOriginalPath();
                ImageLoaderFactory.getImageLoader(container.getContext()).displayImage(toUri(path), photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPercent(position);
            }
        });
        // The pager keeps the requested position within its range, so the counter is set from
        // getCurrentItem() after the jump and shows the page actually displayed.
        pager.setCurrentItem(position);
        showPercent(pager.getCurrentItem());
    }

    private void showPercent(int position) {
        // With no photos the counter is blank; otherwise positions count from 0, so page 0 of 5
        // reads "1/5".
        tv_percent.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    /** A plain file path becomes a file:// address; web addresses stay. */
    static String toUri(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }
}
