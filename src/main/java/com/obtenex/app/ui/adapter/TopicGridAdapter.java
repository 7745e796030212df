/*
 * Binds topics to cells of screens_adapters_item_topic_grid through a view holder: a picture, the
 * summary as the title, a price line and a status mark. Every field is set on each bind, so a
 * recycled cell carries nothing over from the topic it showed before.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.CommonUtil;

/**
 * Trades and auctions as grid cells: first picture, summary and price (the current price for an
 * auction, type 3), with the sold mark on status 3.
 */
public class TopicGridAdapter extends BaseCacheListAdapter<Topic> {

	public TopicGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_topic_grid, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.icon_status = convertView.findViewById(R.id.icon_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = getItem(position);
		// The first thumbnail is preferred; when the thumbnail list is null or empty, the topic's
		// pic is used instead.
		String pic = topic.getThumb_pics() != null && topic.getThumb_pics().size() > 0
				? topic.getThumb_pics().get(0) : topic.getPic();
		ImageUtils.setCacheImage(context, holder.iv_pic, pic, 2, R.drawable.img_default_topic);
		holder.tv_title.setText(topic.getSummary());
		// An auction's current price goes through formatPrice into the text_auction_cur_price
		// string. Any other topic shows its trade price, or hides the price line when that price
		// is null or empty.
		if (topic.getType() == 3) {
			holder.tv_price.setText(context.getResources().getString(R.string.text_auction_cur_price,
					CommonUtil.formatPrice(topic.getCur_price())));
			holder.tv_price.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(topic.getTrade_price())) {
			// formatPrice strips trailing zeros, so "12.50" shows as ¥12.5; text that is not a
			// number is shown unchanged.
			holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
			holder.tv_price.setVisibility(View.VISIBLE);
		} else {
			holder.tv_price.setVisibility(View.GONE);
		}
		// The mark is set to GONE for every status other than 3, which resets a recycled cell.
		holder.icon_status.setVisibility(topic.getStatus() == 3 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_price;
		private View icon_status;
	}
}
