/*
 * Builds one full-size ImageView for each advert page in a caching pager. Each view first shows a
 * centred placeholder, and setCacheImage then loads the advert picture to be stretched with
 * FIT_XY. A tap logs an analytics event keyed by the page position and opens the advert's action.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.adapter.BaseCacheListPagerAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告Pager<br/>
 * 
 */

public class AdvertAdapter extends BaseCacheListPagerAdapter<Advert> {
	private LayoutInflater inflater;

	public AdvertAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		private ImageView iv_banner;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getAdapterView(PagerAdapter container, View convertView, final int position) {

		final Advert advert = getItem(position);
		
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(mParams);
				iv.setImageResource(R.drawable.top_banner);
				iv.setScaleType(ImageView.ScaleType.CENTER);

				// The FIT_XY scale type is passed to setCacheImage for the loaded picture, while
				// the placeholder keeps CENTER.
				setCacheImage(iv, advert.getPic(), ImageView.ScaleType.FIT_XY);
				
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event name includes the page index, for example "banner_advert_2" for the
				// third page.
				MobclickAgent.onEvent(context, "banner_advert_" + position);
				UIHelper.openActionTask(context, advert);
			}
		});

		return iv;
	}

}
