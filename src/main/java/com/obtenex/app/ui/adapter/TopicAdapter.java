/*
 * Binds Topic items to list rows in one of four layouts: news (type 4), auctions (types 3 and 6),
 * the owner's own posts when isMe is set, and ordinary posts. getItemViewType picks the layout.
 * getView inflates it once, keeps its child views in a ViewHolder, and on every call resets text,
 * visibility and listeners, because ListView hands back recycled rows. In owner mode each row also
 * gets refresh, edit, delete and redo buttons. Refresh, redo and delete start a background task
 * whose success callback drops the topic by id, refreshes the list and posts a TopicEvent on the
 * optional event bus.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.util.DialogUtil;
import com.android.core.util.DisplayUtil;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.UserIconBox;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.DeleteTopicTask;
import com.obtenex.app.task.PolishTopicTask;
import com.obtenex.app.task.RedoTopicTask;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.ExpressionUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.ImageUtils;

import de.greenrobot.event.EventBus;

public class TopicAdapter extends BaseCacheListAdapter<Topic> {
	/**
	 * Optional. When null, a successful polish, redo or delete still updates the list but posts no
	 * event.
	 */
	private EventBus eventBus;
	/**
	 * Owner mode, read on every bind: plain topics use the item_topic_me layout, author, city and
	 * avatar binding is skipped, and every row gets the edit bar.
	 */
	private boolean isMe = false;
	/**
	 * Only read in owner mode: true shows redo in place of refresh and edit.
	 */
	private boolean isSold = false;
	private LayoutInflater inflater;

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	public boolean isSold() {
		return isSold;
	}

	public void setSold(boolean isSold) {
		this.isSold = isSold;
	}

	public TopicAdapter(Context context) {
		super(context);
		// Created once here and reused for every inflate in getView.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Topic topic = list.get(position);
		final int viewType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout follows getItemViewType, so ListView only passes back a convertView
			// already inflated for this position's type.
			if (viewType == 2) {
				convertView = inflater.inflate(R.layout.item_topic_news, null);
			} else if (viewType == 1) {
				convertView = inflater.inflate(R.layout.item_auction, null);
			} else if (viewType == 3){
				convertView = inflater.inflate(R.layout.item_topic_me, null);
			}else {
				convertView = inflater.inflate(R.layout.item_topic, null);
			}
			// Which views are looked up depends on the topic type and isMe when the row is first
			// created. Fields for views the chosen branch skips stay null in the holder.
			if (topic.getType() == 4) {
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			} else if (topic.getType() == 3 || topic.getType() == 6) {
				holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
				holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.userIconView = (UserIconBox) convertView.findViewById(R.id.icons_view);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
				holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
				holder.tv_price_time = (TextView) convertView.findViewById(R.id.tv_price_time);
				holder.city_view = convertView.findViewById(R.id.city_view);
				holder.bottom_line = convertView.findViewById(R.id.bottom_line);
				holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
				holder.tv_guarantee = (TextView) convertView.findViewById(R.id.tv_guarantee);
			} else if(isMe()){
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.icon_status = convertView.findViewById(R.id.icon_status);
				holder.view_edit_wrap = convertView.findViewById(R.id.view_edit_wrap);
				holder.edit_btn_view = (LinearLayout) convertView.findViewById(R.id.edit_btn_view);
				holder.view_refresh_line = convertView.findViewById(R.id.view_refresh_line);
				holder.view_refresh = convertView.findViewById(R.id.view_refresh);
				holder.view_edit = convertView.findViewById(R.id.view_edit);
				holder.view_delete = convertView.findViewById(R.id.view_delete);
				holder.view_redo = convertView.findViewById(R.id.view_redo);
			} else {
				holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
				holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.userIconView = (UserIconBox) convertView.findViewById(R.id.icons_view);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
				holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
				holder.city_view = convertView.findViewById(R.id.city_view);
				holder.bottom_line = convertView.findViewById(R.id.bottom_line);
				holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				holder.tv_guarantee = (TextView) convertView.findViewById(R.id.tv_guarantee);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.icon_status = convertView.findViewById(R.id.icon_status);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			}
			// Storing the holder as the tag lets a recycled row skip every findViewById call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Offset kept by the application. It is passed with each end or start time to
		// CommonUtil.getDistanceTime, and a positive result is read as time still to go.
		long timeDiff = ((ObteNexApplication) application).getTimeDiff();
		if (topic.getType() == 3) {
			long secEndTime = CommonUtil.getDistanceTime(topic.getEnd_time(), timeDiff);
			ColorStateList colors;
			// A positive countdown means the auction runs and shows the end time in blue. Zero or
			// less counts as ended, greys the price and leaves the time text to the status check
			// below.
			if (secEndTime > 0) {
				holder.tv_price_time.setText(TimeUtil.toEndTime(topic.getEnd_time()) + "结拍");
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			} else {
				colors = context.getResources().getColorStateList(R.color.gray);
			}
			holder.tv_price_time.setTextColor(colors);
			holder.tv_price.setTextColor(colors);
			holder.tv_price.setText(context.getResources().getString(R.string.text_auction_cur_price, topic.getCur_price()));

			holder.tv_price_time.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.VISIBLE);

			String bidNumstr = context.getResources().getString(R.string.text_topic_bid_num, topic.getComment_count());
			holder.tv_comment_num.setText(bidNumstr);

			// Status is checked after the countdown, so its text replaces the end-time text. The
			// colour chosen above stays as it is. With no final status, an auction whose end time
			// has passed shows the ended text.
			if (topic.getStatus() == 2) {
				holder.tv_price_time.setText(R.string.text_auction_status_fail);
			} else if (topic.getStatus() == 3) {
				holder.tv_price_time.setText(R.string.text_auction_status_success);
			} else if(secEndTime <= 0){
				holder.tv_price_time.setText(R.string.text_auction_status_over);
			}
		} else if (topic.getType() == 6) {
			long secEndTime = CommonUtil.getDistanceTime(topic.getEnd_time(), timeDiff);
			// Type 6 has two countdowns: round gives the start, end_time gives the close.
			long secAuctionTime = CommonUtil.getDistanceTime(topic.getRound(), timeDiff);
			holder.tv_price.setText(context.getResources().getString(R.string.text_auction_cur_price, topic.getCur_price()));
			holder.tv_price.setVisibility(View.VISIBLE);

			String bidNumstr = context.getResources().getString(R.string.text_topic_bid_num, topic.getComment_count());
			holder.tv_comment_num.setText(bidNumstr);
			ColorStateList colors;
			holder.tv_price_time.setVisibility(View.VISIBLE);
			// Three phases are chosen in order. A start still ahead means not started. A start
			// already passed with the end still ahead means in progress. Anything else is over,
			// including a start exactly now (secAuctionTime == 0). Example: secAuctionTime = -30
			// and secEndTime = 600 gives in progress in blue.
			if (secAuctionTime > 0) {
				// 未开始
				holder.tv_price_time.setText(R.string.text_auction_no_start);
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			} else if (secAuctionTime < 0 && secEndTime > 0) {
				// 进行中
				holder.tv_price_time.setText(R.string.text_auction_ing);
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			} else {
				holder.tv_price_time.setText(R.string.text_auction_status_over);
				colors = context.getResources().getColorStateList(R.color.gray);
			}
			// Unlike type 3, a final status here replaces both the text and the colour, which is
			// always grey.
			if (topic.getStatus() == 2) {
				holder.tv_price_time.setText(R.string.text_auction_status_fail);
				colors = context.getResources().getColorStateList(R.color.gray);
			} else if (topic.getStatus() == 3) {
				holder.tv_price_time.setText(R.string.text_auction_status_success);
				colors = context.getResources().getColorStateList(R.color.gray);
			}
			holder.tv_price_time.setTextColor(colors);
			holder.tv_price.setTextColor(colors);
			// A 1-based rank, so position 0 shows "1".
			holder.tv_sort.setText("" + (position + 1));
		} else if (topic.getType() == 4) {
			holder.tv_time.setVisibility(View.VISIBLE);
			// Relative time since the topic was added.
			holder.tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
			setCacheImage(holder.iv_pic, topic.getPic(), R.drawable.img_default_group);
		} else if(isMe()){
			// The price shows only when a trade price exists. Otherwise it is hidden so a recycled
			// row can't keep another topic's price.
			if(!TextUtils.isEmpty(topic.getTrade_price())){	
				holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
				holder.tv_price.setVisibility(View.VISIBLE);
			}else{
				holder.tv_price.setVisibility(View.GONE);
			}
			// The status icon shows only for status 3 and is hidden otherwise for the same
			// recycling reason.
			if(topic.getStatus() == 3){
				holder.icon_status.setVisibility(View.VISIBLE);
			}else{
				holder.icon_status.setVisibility(View.GONE);
			}
		}else {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
			holder.tv_source.setText(""+topic.getSource());
			
			// Price and comment count exclude each other. A trade price hides the count, and no
			// price shows the count and hides the price.
			if(!TextUtils.isEmpty(topic.getTrade_price())){	
				holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_comment_num.setVisibility(View.GONE);
			}else{
				holder.tv_comment_num.setText(""+topic.getComment_count());
				holder.tv_comment_num.setVisibility(View.VISIBLE);
				holder.tv_price.setVisibility(View.GONE);
			}
			if(topic.getStatus() == 3){
				holder.icon_status.setVisibility(View.VISIBLE);
			}else{
				holder.icon_status.setVisibility(View.GONE);
			}
		}

		// Pinned and best markers are put in front of the text, pinned first. The whole string
		// then goes through ExpressionUtil.getTextWithImage to build the spannable.
		StringBuffer sbContent = new StringBuffer();
		if (topic.getIs_top() > 0) {
			sbContent.append("[:istop]");
		}
		if (topic.getIs_best() > 0) {
			sbContent.append("[:isbest]");
		}
		// News rows carry the markers on the title and leave the summary as plain text. All other
		// rows put them on the summary.
		if (topic.getType() == 4) {
			sbContent.append(topic.getTitle());
			SpannableString spannableString = ExpressionUtil.getTextWithImage(context, sbContent.toString());
			holder.tv_title.setText(spannableString);
			holder.tv_summary.setText("" + topic.getSummary());
		} else {
			sbContent.append(topic.getSummary());
			SpannableString spannableString = ExpressionUtil.getTextWithImage(context, sbContent.toString());
			holder.tv_summary.setText(spannableString);
			if(topic.getThumb_pics() != null){
				int size = topic.getThumb_pics().size();
				Log.d("topic_pics", "size:" + size);
				// Sizes are in dp and multiplied by density. With 3 pictures at density 2, the
				// grid is 115*3*2 = 690 px wide, each column 210 px, with 10 px spacing.
				int all_height = 115; 
				int item_height = 105; 
				if (size > 0) { 
					int allWidth = (int) (all_height * size * application.getDensity()); 
					int itemWidth = (int) (item_height * application.getDensity()); 
					int spacingWidth = (int) (5 * application.getDensity()); 
					// LinearLayout params are used, so the grid sits directly in a LinearLayout.
					// The width is fixed and the height fills the parent.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
							allWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
					holder.gridview.setLayoutParams(params); 
					holder.gridview.setColumnWidth(itemWidth); 
					holder.gridview.setHorizontalSpacing(spacingWidth); 
					holder.gridview.setStretchMode(GridView.NO_STRETCH); 
					// One column per picture with NO_STRETCH keeps every thumbnail in a single row
					// at the fixed column width.
					holder.gridview.setNumColumns(size); 
					holder.gridview.setVisibility(View.VISIBLE);
				}else{
					holder.gridview.setVisibility(View.GONE);
				}
			}else{
				holder.gridview.setVisibility(View.GONE);
			}
			
			// A new GridPhotoAdapter is made on each bind because the recycled row may now show a
			// different topic. With null thumbnails the old adapter stays, but the grid was hidden
			// above.
			if(topic.getThumb_pics() != null){	
				GridPhotoAdapter gridPhotoAdapter = new GridPhotoAdapter(context);
				gridPhotoAdapter.addAll(topic.getThumb_pics());
				holder.gridview.setAdapter(gridPhotoAdapter);  
				gridPhotoAdapter.notifyDataSetChanged();
			}
			// The clicked index selects from getPics, the full list, not the thumbnails the grid
			// shows. This position shadows the row position of getView.
			holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					LinkHelper.showPhotoAlbum(context, position, topic.getPics());
				} 
			}); 
			
			// Author, city, guarantee and avatar views exist only in the non-owner layouts.
			if(!isMe()){
				UIHelper.showUserNickname(holder.tv_nickname, holder.userIconView, topic.getUser(),topic.getType());
				if (!TextUtils.isEmpty(topic.getCity_name())) {
					holder.tv_city.setText(topic.getCity_name());
					holder.tv_city.setVisibility(View.VISIBLE);
				} else {
					holder.tv_city.setVisibility(View.GONE);
				}
				// The guarantee count shows only for type 5 topics whose user has a positive
				// guarantee. Every other row hides it.
				if (topic.getType() == 5) {
					if(topic.getUser().getTrade_guarantee() > 0){
						holder.tv_guarantee.setText(""+topic.getUser().getTrade_guarantee());
						holder.tv_guarantee.setVisibility(View.VISIBLE);
					}else{
						holder.tv_guarantee.setVisibility(View.GONE);
					}
				} else {
					holder.tv_guarantee.setVisibility(View.GONE);
				}
				ImageUtils.setCacheImage(context,holder.iv_avatar,topic.getAvatar(),2, R.drawable.ic_default_avatar);
				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Type 2 avatars open nothing. Other types log the analytics event and
						// open the user's page. The nickname below opens the page for every type.
						if (topic.getType() != 2) {
							MobclickAgent.onEvent(context, "user_profile");
							LinkHelper.showUserMain(context, topic.getUid());
						}
					}
				});

				holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinkHelper.showUserMain(context, topic.getUid());
					}
				});
				// Without a city id, the listener is set to null so a recycled row doesn't keep
				// another topic's city link.
				if (topic.getCity_id() > 0) {
					holder.tv_city.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinkHelper.showTopicList(context, topic.getCity_id(), topic.getCity_name(), topic.getGroup());
						}
					});
				} else {
					holder.tv_city.setOnClickListener(null);
				}
				if (topic.getUser().getIs_vip() > 0) {
					holder.iv_vip.setVisibility(View.VISIBLE);
				} else {
					holder.iv_vip.setVisibility(View.GONE);
				}
				// The last row gets a different bottom-line drawable. Every other row gets the
				// normal one.
				if (position == getCount() - 1) {
					holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_nobottom_line);
				}else{
					holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_line);
				}
			}
		}
		if(isMe()){
			holder.view_edit_wrap.setVisibility(View.VISIBLE);
			// Sold mode hides refresh, edit and the refresh divider and shows redo. weightSum 2
			// splits the bar between the buttons left showing.
			if(isSold()){
				holder.view_refresh_line.setVisibility(View.GONE);
				holder.edit_btn_view.setWeightSum(2);
				holder.view_redo.setVisibility(View.VISIBLE);
				holder.view_refresh.setVisibility(View.GONE);
				holder.view_edit.setVisibility(View.GONE);
			}else{
				holder.view_refresh_line.setVisibility(View.VISIBLE);
				holder.view_redo.setVisibility(View.GONE);
				holder.view_refresh.setVisibility(View.VISIBLE);
				holder.view_edit.setVisibility(View.VISIBLE);
			}
			// Listeners capture this bind's topic and position. They are set again on every bind
			// so a recycled row acts on its current topic.
			holder.view_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "user_trade_polish");
					polishTopic(context, position,getEventBus(), topic.getId());
				}
			});
			holder.view_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "user_trade_edit");
					// The edit page gets the topic id under the key "tid".
					Bundle bundle = new Bundle();
					bundle.putString("tid", topic.getId());
					LinkHelper.showTopicEditFragment(context, FragmentBackPage.PUBLISH_TRADE,bundle);
				}
			});
			holder.view_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "user_trade_remove");
					// Delete runs only after the user confirms. The negative button just closes
					// the dialog.
					DialogUtil.showConfrimDialog(context, R.string.text_confirm_remove, R.string.text_ok, new ConfirmDialogListener() {
						@Override
						public void onPositive(DialogInterface dialog) {
							deleteTrade(context,position,getEventBus(), topic.getId());
						}

						@Override
						public void onNegative(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
			});

			holder.view_redo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "user_trade_redo");
					DialogUtil.showConfrimDialog(context, R.string.text_confirm_redo, R.string.text_ok, new ConfirmDialogListener() {
						@Override
						public void onPositive(DialogInterface dialog) {
							redoTrade(context,position,getEventBus(), topic.getId());
						}

						@Override
						public void onNegative(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
			});
			
			// The polish tip needs three things: the first row, a tip not yet shown by this
			// adapter, and the application's first-version flag still set for the context's class
			// name.
			if(position == 0 && isShowGuide){
				if (((ObteNexApplication) application).isFirstVersion(context.getClass().toString())) {
					initGuideTips(context, holder.view_refresh);
				}
			}
		}
		return convertView;
	}
	/**
	 * Per-adapter flag, cleared once the tip shows, so later binds of row 0 don't open it again.
	 */
	private boolean isShowGuide = true;
	private void initGuideTips(Context context, View view) {
		ImageView tips1 = new ImageView(context);
		tips1.setImageResource(R.drawable.guide_polish_tip);
		// A focusable popup that wraps the tip image. Tapping the image closes it.
		final PopupWindow popTips = new PopupWindow(tips1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置popupwindow内部的点击事件
		tips1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popTips.dismiss();
			}
		});

		// A transparent background drawable, so only the tip image is visible around the popup.
		popTips.setBackgroundDrawable(new ColorDrawable(0));
		popTips.setFocusable(true);
		// The popup drops below the refresh button, shifted 12 dp right and lifted 5 dp. dp2px
		// converts both offsets to pixels.
		int x1 = DisplayUtil.dp2px(12);
		int y1 = DisplayUtil.dp2px(5);
		// After showing, the application's flag for this class name is set to false and
		// isShowGuide is cleared, so the tip appears once.
		popTips.showAsDropDown(view, x1, -y1);
		((ObteNexApplication) application).setIsFirstVersion(context.getClass().toString(),false);
		isShowGuide = false;
	}
	
	/**
	 * 刷新排序
	 * 
	 * @param context
	 * @param position
	 * @param tid
	 */
	private void polishTopic(final Context context,final int position, final EventBus eventBus, final String tid) {
		// On success the row whose topic id matches tid is removed, and listeners get
		// the polish action. On error nothing changes and the row stays. The event bus may be
		// null, in which case no event is posted.
		PolishTopicTask updateTask = new PolishTopicTask(context, tid);
		updateTask.setOnFinishExecute(new PolishTopicTask.PolishTopicTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				removeTopic(tid);
				TopicAdapter.this.notifyDataSetChanged();
				if (eventBus != null) {
					eventBus.post(new TopicEvent("com.obtenex.app.action.TRADELIST_POLISH"));
				}
			}

			@Override
			public void onError() {
			}
		});
		updateTask.execute();
	}
	
	/**
	 * 重新上架
	 * 
	 * @param context
	 * @param position
	 * @param tid
	 */
	protected void redoTrade(final Context context, final int position, final EventBus eventBus, final String tid) {
		// Same flow as polishTopic. Success removes the row with the matching topic id and posts the same
		// polish action string.
		RedoTopicTask redoTopicTask = new RedoTopicTask(context, tid);
		redoTopicTask.setOnFinishExecute(new RedoTopicTask.RedoTopicTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
				removeTopic(tid);
				TopicAdapter.this.notifyDataSetChanged();
				if (eventBus != null) {
					eventBus.post(new TopicEvent("com.obtenex.app.action.TRADELIST_POLISH"));
				}
			}

			@Override
			public void onError() {
			}
		});
		redoTopicTask.execute();
	}
	
	/**
	 * 删除发布信息
	 * 
	 * @param context
	 * @param position
	 * @param tid
	 */
	protected void deleteTrade(final Context context, final int position, final EventBus eventBus, final String tid) {
		// Same flow as polishTopic, but through DeleteTopicTask. It posts the same polish action
		// string, so listeners can't tell a delete from a polish by the action.
		DeleteTopicTask deleteTopicTask = new DeleteTopicTask(context, tid);
		deleteTopicTask.setOnFinishExecute(new DeleteTopicTask.RemoveTopicTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
				removeTopic(tid);
				TopicAdapter.this.notifyDataSetChanged();
				if (eventBus != null) {
					eventBus.post(new TopicEvent("com.obtenex.app.action.TRADELIST_POLISH"));
				}
			}

			@Override
			public void onError() {
			}
		});
		deleteTopicTask.execute();
	}

	/**
	 * Linear search by id using TextUtils.equals, so null ids compare equal to each other. Only
	 * the first match is removed, and no match leaves the list as is. Matching by id rather than
	 * the clicked position keeps the right row even if the list changed while the task ran.
	 */
	private void removeTopic(String tid) {
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals(list.get(i).getId(), tid)) {
				TopicAdapter.this.remove(i);
				return;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		Topic topic = getItem(position);
		// Auction types 3 and 6 map to 1, news type 4 maps to 2, owner mode maps to 3, and
		// everything else maps to 0. Type 1 always maps to 0, even in owner mode.
		if (topic.getType() != 1) {
			if (topic.getType() == 3) {
				return 1;
			} else if(topic.getType() == 6){
				return 1;
			} else if (topic.getType() == 4) {
				return 2;
			} else if (isMe()) {
				return 3;
			}else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The four layouts give view types 0 to 3. getItemViewType must stay below this count for
		// ListView recycling.
		return 4;
	}

	/**
	 * Caches a row's child views after the first lookup. Which fields are filled depends on the
	 * topic type and isMe when the row was created.
	 */
	private static class ViewHolder {
		private View city_view;
		private CircularImage iv_avatar;
		private ImageView iv_pic;
		private ImageView iv_vip;
		private TextView tv_nickname;
		private UserIconBox userIconView;
		private TextView tv_comment_num;
		private TextView tv_city;
		private TextView tv_summary;
		private TextView tv_tag;
		private TextView tv_time;
		private TextView tv_price;
		private TextView tv_title;
		private GridView gridview;
		private View bottom_line;
		private TextView tv_price_time;
		private TextView tv_sort;
		private View icon_status;
		private TextView tv_source;
		private TextView tv_guarantee;
		private TextView tv_number;
		private View view_edit_wrap;
		private LinearLayout edit_btn_view;
		private View view_refresh_line;
		private View view_refresh;
		private View view_edit;
		private View view_delete;
		private View view_redo;
	}
}
