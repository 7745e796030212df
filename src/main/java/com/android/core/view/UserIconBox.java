/*
 * Row of three icon slots inflated from a layout into this LinearLayout, filled in order from an
 * array or a list of drawable resource ids. Slot i always takes element i, and slots beyond the
 * input's length keep their earlier image and visibility.
 */
package com.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.R;

import java.util.List;

public class UserIconBox extends LinearLayout {
    private ImageView[] iv_icons;

    public UserIconBox(Context context) {
        this(context, null);
    }

    public UserIconBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        //导入布局文件
        LayoutInflater.from(context).inflate(R.layout.layout_usericon, this);
        iv_icons = new ImageView[3];
        iv_icons[0] = (ImageView) findViewById(R.id.iv_icon_1);
        iv_icons[1] = (ImageView) findViewById(R.id.iv_icon_2);
        iv_icons[2] = (ImageView) findViewById(R.id.iv_icon_3);
    }

    /**
     * 显示图标
     *
     * @param resId
     */
    public void setImageResource(int[] resId) {
        if (resId.length > 0) {
            for (int i = 0; i < resId.length; i++) {
                // Each given id makes its slot visible; an array longer than three throws
                // ArrayIndexOutOfBoundsException at index 3.
                iv_icons[i].setImageResource(resId[i]);
                iv_icons[i].setVisibility(VISIBLE);
            }
        }
    }

    public void setImageResource(List<Integer> resId) {
        if (resId.size() > 0) {
            for (int i = 0; i < resId.size(); i++) {
                // A null entry hides its slot with GONE, so a list can leave gaps; the same
                // three-slot limit applies.
                if (resId.get(i) != null) {
                    iv_icons[i].setImageResource(resId.get(i));
                    iv_icons[i].setVisibility(VISIBLE);
                } else {
                    iv_icons[i].setVisibility(GONE);
                }
            }
        }
    }
}
