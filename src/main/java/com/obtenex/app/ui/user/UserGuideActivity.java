/*
 * Runs a four-page picture guide with a row of dots and a cursor dot that slides to the current
 * page. initGuidePager builds one full-screen image page and one dot for each drawable in pics,
 * and it keeps offset equal to the cursor dot's width before each draw. When a page is selected,
 * the cursor slides from curPos * offset to position * offset, and the start button shows only on
 * the last page. The start button opens MainActivity and closes the guide.
 */
package com.obtenex.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.activity.BaseCommonActivity;
import com.obtenex.app.R;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.adapter.UserGuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页
 *
 */
public class UserGuideActivity extends BaseCommonActivity{

    /**
     * The number of drawables sets both the number of pages and the number of dots, but
     * onPageSelected checks for page 3 as the last page, so that check must change if this list
     * does.
     */
    private static final int[] pics={
            R.drawable.user_guide_1,
            R.drawable.user_guide_2,
            R.drawable.user_guide_3,
            R.drawable.user_guide_4
    };

    /**
     * This is 0 until the first pre-draw callback, so a move made before then does not shift the
     * cursor.
     */
    private int offset;// 动画图片偏移量
    /**
     * The page the cursor dot now sits on, which moveCursorTo uses as the start of the next slide.
     */
    private int curPos = 0;// 当前页卡编号
    private ViewPager vp;
    private List<View> views;
    private ImageView curDot;
    private ImageView iv_start;
    private LinearLayout dotContain;
    private Animation animation;
    private UserGuideAdapter adapter;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
       setContentView(R.layout.user_guide_layout);
    }

    @Override
    protected void initView() {
        dotContain= (LinearLayout) findViewById(R.id.dot_contain);
        curDot = (ImageView) findViewById(R.id.cur_dot);
        iv_start= (ImageView) findViewById(R.id.iv_start);
        // The same fade-in animation object is replayed each time the last page is selected.
        animation = AnimationUtils.loadAnimation(UserGuideActivity.this, R.anim.fade_in);//装载渐现
        vp = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        // This must run before the adapter is created, because the adapter is given the views list
        // that it fills.
        initGuidePager();
        adapter = new UserGuideAdapter(UserGuideActivity.this,views);
        vp.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserGuideActivity.this,MainActivity.class);
                startActivity(intent);
                // Finishing here means that Back from MainActivity does not return to the guide.
                finish();
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pictures.
                if(position==3) {
                    iv_start.startAnimation(animation);
                    iv_start.setVisibility(View.VISIBLE);
                }else{
                    iv_start.setVisibility(View.GONE);
                }
               // moveCursorTo reads the old curPos as its starting point, so curPos may only be
               // updated after this call.
               moveCursorTo(position);
               curPos=position;
            }
        });

    }

    /**
     * 设置引导页导航图
     */
    private void initGuidePager(){
       views=new ArrayList<>();
       // Each guide image fills the pager.
       LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
       for (int i = 0; i <pics.length ; i++) {
           ImageView iv=new ImageView(UserGuideActivity.this);
           iv.setLayoutParams(mParams);
           iv.setImageResource(pics[i]);
           iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
           views.add(iv);

           //圆点
           ImageView dotView =new ImageView(UserGuideActivity.this);
           dotView.setImageResource(R.drawable.ic_dot_normal);
           // Weight 1, so the dots share the container width equally.
           LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f);
           dotView.setLayoutParams(lp);
           dotContain.addView(dotView);
       }
        /**
         * 获取控件的高度和宽度。涉及到了ViewTreeObserver这个类：
         * ViewTreeObserver类册，提供所有的视图树全局事件的通知。该 ViewTreeObserver内注册侦听器 通知视图树范围的事件，这一点，当树改变 例如 ，当所有的的 将要抽 或设置可见性能 发生变化时调用回调 。
         *
         * 得到了视图书的或加载的一些的Obsever。是一个观察者，一个监听器！能监听到一些变化
         */
        curDot.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                   @Override
                    public boolean onPreDraw() { // 一旦视图树将要被绘制开始之前回调方法
                        // The callback fires before every draw and is never removed, so offset
                        // follows any change in the dot's width; returning true lets the draw go
                        // ahead.
                        offset = curDot.getWidth();// 获取图片宽度
                        return true;
                    }
                });


    }



    /**
     * 图片平移动画效果
     * @param position
     */
    private void moveCursorTo(int position) {
        AnimationSet animationSet =new AnimationSet(true);
        TranslateAnimation tAnim;
        // X positions are relative to the dot's place in the layout. For example, with offset 20,
        // going from page 1 to page 3 slides from 20 to 60 pixels, and setFillAfter keeps the dot
        // at 60 once the 300 ms animation ends.
        tAnim = new TranslateAnimation(offset * curPos, offset
                * position , 0, 0);
        animationSet.addAnimation(tAnim);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        curDot.startAnimation(animationSet);
    }


}
