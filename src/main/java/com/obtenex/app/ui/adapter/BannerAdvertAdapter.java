/*
 * Adapter for banner adverts that inflates and recycles one row per advert through a view holder.
 * It loads each picture with a default image, and on a tap it logs an analytics event and opens
 * the advert's action.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * List of banner adverts: picture and title; a tap opens what the advert points to.
 */
public class BannerAdvertAdapter extends BaseCacheListAdapter<Advert> {

	public BannerAdvertAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder kept in their tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_focus, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_txt = (TextView) convertView.findViewById(R.id.tv_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Advert advert = getItem(position);
		holder.tv_txt.setText(advert.getTitle());
		// Stretches the picture to the view's bounds, ignoring its aspect ratio; top_banner is
		// passed as the default image.
		holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		setCacheImage(holder.iv_pic, advert.getPic(), R.drawable.top_banner);
		// A new listener is set on every bind, so a recycled row always acts on its current advert
		// and position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event id carries the position, so the first banner logs discovery_advert_0.
				MobclickAgent.onEvent(context, "discovery_advert_" + position);
				UIHelper.openActionTask(context, advert);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_txt;
	}
}
