/*
 * Supplies pages for a banner pager. Each page shows an Advert's title and its picture, stretched
 * with FIT_XY, and a tap on the picture passes the advert to UIHelper.openActionTask.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListPagerAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.util.UIHelper;

/**
 * 焦点图
 * 
 */
public class FocusAdapter extends BaseCacheListPagerAdapter<Advert> {

    private LayoutInflater inflater;

    public FocusAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * convertView is not reused: each call inflates a fresh item_focus view.
     */
    @Override
    public View getAdapterView(PagerAdapter adapter, View convertView,
            int position) {
        final Advert advert = getItem(position);

        View v = inflater.inflate(R.layout.item_focus, null);

        TextView tv_txt = (TextView) v.findViewById(R.id.tv_txt);
        ImageView iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

        tv_txt.setText(advert.getTitle());
        setCacheImage(iv_pic, advert.getPic(), ImageView.ScaleType.FIT_XY);

        iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openActionTask(context, advert);
            }
        });
        return v;
    }

}
