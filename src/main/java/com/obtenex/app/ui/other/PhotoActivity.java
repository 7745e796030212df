/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching intent,
 * starting at a given position. initView reads the list, position and news flag, installs
 * PhotoPagerAdapter and writes a "current/total" title; setListener keeps mPosition and that title
 * in step as pages change. Each page is a PhotoView whose image is loaded through CacheUtil with a
 * default placeholder.
 */
package com.obtenex.app.ui.other;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.image.CacheUtil;
import com.android.core.view.photoview.PhotoView;
import com.obtenex.app.R;

import java.util.List;

public class PhotoActivity extends BaseCommonActivity {

    public static final String INTENT_ALBUM_POS = "pos";
    public static final String INTENT_ALBUM_PIC_LIST = "piclist";
    public static final String INTENT_FROM_NEWS = "fromNews";
    /**
     * URL list from the INTENT_ALBUM_PIC_LIST extra; both the pager adapter and the title read it.
     */
    protected List<String> piclist;
    private HackyViewPager mViewPager;
    private TextView top_title;
    private ImageView bt_back, btn_download;
    /**
     * Zero-based index of the shown page, first from INTENT_ALBUM_POS, then from each page
     * selection.
     */
    private int mPosition;
    private View head_view_layout;
    private AlphaAnimation showAnimation;// 显示动画
    private AlphaAnimation hideAnimation;// 隐藏动画
    private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
    public int length = 0;
    private boolean fromNews = false;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.photo_view);

    }

    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }

    /**
     * Writes the one-based position over the total, so mPosition 2 with 5 images gives "3/5"; an
     * empty list leaves the title unchanged.
     */
    private void updateShowInfo() {
        if (piclist.size() > 0) {
            int postext = mPosition + 1;
            top_title.setText(String.format("%d/%d", postext, piclist.size()));
        }

    }

    @Override
    protected void initView() {
        bt_back = (ImageView) findViewById(R.id.btn_back);
        bt_back.setVisibility(View.VISIBLE);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_download = (ImageView) findViewById(R.id.btn_downlaod);
        btn_download.setVisibility(View.GONE);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_view_layout = findViewById(R.id.topbar_layout);
        piclist = getIntent().getStringArrayListExtra(INTENT_ALBUM_PIC_LIST);

        mPosition = getIntent().getIntExtra(INTENT_ALBUM_POS, 0);
        fromNews = getIntent().getBooleanExtra(INTENT_FROM_NEWS, false);

        if (fromNews) {
            bt_back.setVisibility(View.VISIBLE);
        }
        mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // The adapter has to be in place before setCurrentItem below, since the pager needs pages
        // to move to.
        mViewPager.setAdapter(new PhotoPagerAdapter(piclist));
        // Fade-in and fade-out animations over 500 ms; setFillAfter keeps the final alpha after
        // each one ends.
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);


        // Position 0 is already the pager's starting page, so only later positions need a move;
        // updateShowInfo reflects mPosition either way.
        if (mPosition > 0) {
            mViewPager.setCurrentItem(mPosition);
        }
        updateShowInfo();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The stored position is updated before the title so the title shows the newly
                // selected page.
                mPosition = position;
                updateShowInfo();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    static class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Static, so every PhotoPagerAdapter instance reads the list passed to the most recent
         * constructor call.
         */
        static List<String> picList;

        PhotoPagerAdapter(List<String> piclist) {
            picList = piclist;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so the list must be non-null.
            return picList.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Loads the URL at this position into a new PhotoView, adds it to the pager filling
            // both dimensions, and returns it as the page key so isViewFromObject and destroyItem
            // can match it by identity.
            PhotoView photoView = new PhotoView(container.getContext());
            if (photoView != null) {
                CacheUtil.setCacheImage(container.getContext(), photoView, picList.get(position), R.drawable.img_default_photo);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since the page key is the view itself.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
