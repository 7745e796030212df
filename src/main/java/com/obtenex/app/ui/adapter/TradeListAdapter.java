/*
 * Binds each Topic into a trade list row: first thumbnail, summary with inline expression images,
 * the poster's nickname and avatar, an optional price and city, and a marker for status 3. getView
 * reuses rows through a ViewHolder in the view tag, and every optional view is shown or hidden on
 * each bind so recycled rows carry no earlier state. A tap on the user area logs an analytics
 * event and opens that user's page, while the city opens a topic list only when its id is
 * positive.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.ExpressionUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.ImageUtils;

public class TradeListAdapter extends BaseCacheListAdapter<Topic> {
	
	private LayoutInflater inflater;

	public TradeListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Final so the click listeners below capture this row's Topic.
		final Topic topic = list.get(position);

		getItemViewType(position);
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_trade_list, null);
			
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.icon_status = (View) convertView.findViewById(R.id.icon_status);
			holder.bottom_line = (View) convertView.findViewById(R.id.bottom_line);
			holder.user_info_view = (View) convertView.findViewById(R.id.user_info_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The price shows only when the trade price string is non-empty, and it goes through
		// CommonUtil.formatPrice first.
		if(!TextUtils.isEmpty(topic.getTrade_price())){
			holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
			holder.tv_price.setVisibility(View.VISIBLE);
		}else{
			holder.tv_price.setVisibility(View.GONE);
		}
				
		// Only status 3 shows the status icon; every other value hides it.
		if(topic.getStatus() == 3){
			holder.icon_status.setVisibility(View.VISIBLE);
		}else{
			holder.icon_status.setVisibility(View.GONE);
		}
		
		// Only the first thumbnail is used. With none, the default picture shows.
		if(topic.getThumb_pics()!=null &&topic.getThumb_pics().size()>0){
			ImageUtils.setCacheImage(context, holder.iv_pic, topic.getThumb_pics().get(0), 2, R.drawable.img_default_topic);
		}else{
			holder.iv_pic.setImageResource(R.drawable.img_default_topic);
		}
		
		StringBuffer sbContent = new StringBuffer();
		sbContent.append(topic.getSummary());
		
		// The summary goes through ExpressionUtil, so the title is set as a SpannableString
		// instead of plain text.
		SpannableString spannableString =  ExpressionUtil
			.getTextWithImage(context, sbContent.toString());

		holder.tv_title.setText(spannableString);

		// The nickname comes from the topic's user object while the avatar URL comes from the
		// topic itself; getUser() must be non-null.
		holder.tv_nickname.setText(""+topic.getUser().getNickname());
		ImageUtils.setCacheImage(context, holder.iv_avatar, topic.getAvatar(), 2,R.drawable.ic_default_avatar);
		
		if(!TextUtils.isEmpty(topic.getTrade_price())){
			holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
			holder.tv_price.setVisibility(View.VISIBLE);
		}else{
			holder.tv_price.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(topic.getCity_name())){
			holder.tv_city.setText(topic.getCity_name());
			holder.tv_city.setVisibility(View.VISIBLE);
		}else{
			holder.tv_city.setVisibility(View.GONE);
		}
		
		// Reassigned on each bind so the click opens the uid of the Topic now in this row.
		holder.user_info_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "trade_list_user_profile");
				LinkHelper.showUserMain(context, topic.getUid());
			}
		});
		
		// A city id of zero or less gets no handler; the listener is cleared so a recycled row
		// does not keep the previous row's city link.
		if(topic.getCity_id() > 0){
			holder.tv_city.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LinkHelper.showTopicList(context, topic.getCity_id(), topic.getCity_name(), topic.getGroup());
				}
			});
		}else{
			holder.tv_city.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView rebinds them without looking them up again.
	 */
	private static class ViewHolder {
		
		private ImageView  iv_pic;
		private CircularImage   iv_avatar;
		private TextView   tv_nickname;
		private TextView   tv_title;
		private TextView   tv_city;
		private TextView   tv_price;
		private View       icon_status;
		private View       bottom_line;
		private View       user_info_view;
	}
}
