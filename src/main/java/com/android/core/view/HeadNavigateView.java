/*
 * Builds a title bar from XML attributes: a left button, a right button and a centered title,
 * inflated from a layout and added to this RelativeLayout. The two-argument constructor first
 * reads texts, drawables, colors and text sizes into fields, then inflates the layout and applies
 * those fields to the child views, so the reading must come first. Afterwards the getters expose
 * the child views and stored values, while the setters only replace stored fields; only
 * setTvTitleText pushes the stored title color and size back onto the title view.
 */
package com.android.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.R;

/**
 * 头部自定义导航栏
 */
public class HeadNavigateView extends RelativeLayout {
    //头部左边按钮
    private Button btn_left;
    //头部右边按钮
    private Button btn_right;
    //头部中间标题
    private TextView tv_center;
    //左边按钮默认名称
    private String strBtnLeft;
    //右边按钮默认名称
    private String strBtnRight;
    //头部内容标题
    private String strTitle;
    //左边按钮默认背景
    private int left_drawable;
    //右边按钮默认背景
    private int right_drawable;
    //头背景默认背景
    private int bg_drawable;
    //按钮默认颜色
    private int btn_color;
    //标题默认颜色
    private int title_color;
    //标题字体
    private float title_textsize;
    //按钮字体
    private float btn_textsize;

    /**
     * Only calls super: no attributes are read and no layout is inflated, so the button and title
     * fields stay null with this constructor.
     */
    public HeadNavigateView(Context context) {
        super(context);
    }

    public HeadNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initContent reads the fields that initAttributes fills, so swapping these
        // two calls would apply only defaults.
        initAttributes(context, attrs);
        initContent(context);
    }

    /**
     * 获取属性值
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attributes every field keeps its default of null or 0, and initContent then
        // skips every styling branch and only adds the inflated layout.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.HeadNavigateView);

            //获取默认值
            CharSequence btnLeft = a.getText(R.styleable.HeadNavigateView_btn_leftText);
            CharSequence btnRight = a.getText(R.styleable.HeadNavigateView_btn_rightText);
            CharSequence title = a.getText(R.styleable.HeadNavigateView_tv_title);

            // getResourceId returns 0 when the attribute is unset, and initContent treats 0 as no
            // drawable and leaves that view's background alone.
            left_drawable = a.getResourceId(R.styleable.HeadNavigateView_left_drawable, 0);
            right_drawable = a.getResourceId(R.styleable.HeadNavigateView_right_drawable, 0);
            bg_drawable = a.getResourceId(R.styleable.HeadNavigateView_bg_drawable, 0);
            // A missing color reads as 0 here and is replaced by white further down.
            btn_color = a.getColor(R.styleable.HeadNavigateView_btn_color, 0);
            title_color = a.getColor(R.styleable.HeadNavigateView_title_color, 0);
            // 20 and 16 are used only when the attribute is absent. Otherwise getDimension returns
            // pixels, which are turned back into scaled pixels because setTextSize expects them.
            float scaled = context.getResources().getDisplayMetrics().scaledDensity;
            // For example, 24sp with a scaledDensity of 2 comes back as 48 pixels and is divided
            // back to 24; with no attribute, 20 * 2 / 2 yields 20.
            title_textsize = a.getDimension(R.styleable.HeadNavigateView_title_textsize, 20.0f * scaled) / scaled;
            btn_textsize = a.getDimension(R.styleable.HeadNavigateView_btn_textsize, 16.0f * scaled) / scaled;

            // The CharSequences were read before this point, so the array can be recycled before
            // they are converted to Strings.
            a.recycle();

            if (btnLeft != null) {
                strBtnLeft = btnLeft.toString();
            }

            if (btnRight != null) {
                strBtnRight = btnRight.toString();
            }

            if (title != null) {
                strTitle = title.toString();
            }

            // A color of 0 counts as unset and becomes white, so an explicit fully transparent
            // color, which is also 0, is shown as white too.
            if (title_color == 0) {
                title_color = context.getResources().getColor(R.color.white);
            }
            if (btn_color == 0) {
                btn_color = context.getResources().getColor(R.color.white);
            }
        }
    }

    /**
     * 初始化导航栏内容
     *
     * @param context
     */
    private void initContent(Context context) {
        // Inflated without a parent, so the layout root's own layout attributes are not applied,
        // and addView at the end gives it default layout params.
        View headnavView = LayoutInflater.from(context).inflate(
                R.layout.headnavigate, null);

        btn_left = (Button) headnavView.findViewById(R.id.btn_left);
        btn_right = (Button) headnavView.findViewById(R.id.btn_right);
        tv_center = (TextView) headnavView.findViewById(R.id.tv_center);

        //默认按钮背景
        if (left_drawable != 0) {
            // Visibility is forced to VISIBLE only when a background is given; otherwise the
            // button keeps whatever visibility the layout declares.
            btn_left.setBackgroundResource(left_drawable);
            btn_left.setVisibility(VISIBLE);
        }

        if (right_drawable != 0) {
            btn_right.setBackgroundResource(right_drawable);
            btn_right.setVisibility(VISIBLE);
        }

        //按钮默认文字
        if (strBtnLeft != null) {
            // Color and size are applied only together with text, so a button given just a
            // drawable keeps the layout's text style.
            btn_left.setTextColor(btn_color);
            btn_left.setText(strBtnLeft);
            // The size check skips the call when btn_textsize is 0, which is the case when no
            // attributes were read.
            if (btn_textsize > 0) {
                btn_left.setTextSize(btn_textsize);
            }
        }

        if (strBtnRight != null) {
            btn_right.setTextColor(btn_color);
            btn_right.setText(strBtnRight);
            if (btn_textsize > 0) {
                btn_right.setTextSize(btn_textsize);
            }
        }

        //标题默认文字
        if (strTitle != null) {
            tv_center.setText(strTitle);
            // The title gets its color, visibility and size only when a title text was supplied;
            // otherwise the layout's own settings remain.
            tv_center.setTextColor(title_color);
            tv_center.setVisibility(VISIBLE);
            if (title_textsize > 0) {
                tv_center.setTextSize(title_textsize);
            }
        }

        //头部默认背景
        if (bg_drawable != 0) {
            // The drawable goes on this container, not on the inflated child, so it spans the
            // whole bar.
            setBackgroundResource(bg_drawable);
        }

        addView(headnavView);
    }


    public Button getBtn_left() {
        return btn_left;
    }

    public Button getBtn_right() {
        return btn_right;
    }

    public TextView getTv_center() {
        return tv_center;
    }

    public String getStrBtnLeft() {
        return strBtnLeft;
    }

    public String getStrBtnRight() {
        return strBtnRight;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public int getLeft_drawable() {
        return left_drawable;
    }

    public int getRight_drawable() {
        return right_drawable;
    }

    public int getBg_drawable() {
        return bg_drawable;
    }

    public int getBtn_color() {
        return btn_color;
    }

    public int getTitle_color() {
        return title_color;
    }

    public float getTitle_textsize() {
        return title_textsize;
    }

    public float getBtn_textsize() {
        return btn_textsize;
    }

    public void setBtn_left(Button btn_left) {
        // Only swaps the reference; the button already shown in the layout stays in place, while
        // later getters return the new one.
        this.btn_left = btn_left;
    }

    public void setBtn_right(Button btn_right) {
        this.btn_right = btn_right;
    }

    public void setTv_center(TextView tv_center) {
        this.tv_center = tv_center;
    }

    public void setStrBtnLeft(String strBtnLeft) {
        this.strBtnLeft = strBtnLeft;
    }

    public void setStrBtnRight(String strBtnRight) {
        this.strBtnRight = strBtnRight;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setLeft_drawable(int left_drawable) {
        // Stored only: initContent has already run, so changing this or the other value fields
        // after construction does not touch the views.
        this.left_drawable = left_drawable;
    }

    public void setRight_drawable(int right_drawable) {
        this.right_drawable = right_drawable;
    }

    public void setBg_drawable(int bg_drawable) {
        this.bg_drawable = bg_drawable;
    }

    public void setBtn_color(int btn_color) {
        this.btn_color = btn_color;
    }

    public void setTitle_color(int title_color) {
        this.title_color = title_color;
    }

    public void setTitle_textsize(float title_textsize) {
        this.title_textsize = title_textsize;
    }

    public void setBtn_textsize(float btn_textsize) {
        this.btn_textsize = btn_textsize;
    }

    public void setTvTitleText(CharSequence text) {
        // Reapplies the stored title_color and title_textsize, so earlier setTitle_color or
        // setTitle_textsize calls reach the view only through this method.
        getTv_center().setText(text);
        getTv_center().setVisibility(VISIBLE);
        getTv_center().setTextColor(title_color);
        getTv_center().setTextSize(title_textsize);
    }

    public void setTvTitleText(int textid) {
        // Same steps as the CharSequence version, but the text is resolved from a string resource
        // id.
        getTv_center().setText(textid);
        getTv_center().setVisibility(VISIBLE);
        getTv_center().setTextColor(title_color);
        getTv_center().setTextSize(title_textsize);
    }
}
