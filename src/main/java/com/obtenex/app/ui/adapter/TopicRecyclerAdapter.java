/*
 * Binds Topic items into one of three row layouts chosen by the item's type code: an auction row
 * for types 3 and 6, a news row for type 4, and a general topic row for all others. onBindData
 * first fills the type-specific price, time and status views. It then builds the summary or title
 * text with top and best markers, and for non-type-4 rows adds the user, city, tags, a single-row
 * photo grid and click handlers. When isMe is set, type 5 rows show refresh, edit and delete
 * actions; the refresh and delete actions run background tasks, and on success these post
 * list-refresh events on the injected EventBus. The first such row may also show a one-time guide
 * popup.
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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.adapter.RecyclerAdapter;
import com.android.core.adapter.viewholders.RecyclerViewHolder;
import com.android.core.bean.common.CommonResult;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.util.DialogUtil;
import com.android.core.util.DisplayUtil;
import com.android.core.util.TextUtil;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.DeleteTopicTask;
import com.obtenex.app.task.PolishTopicTask;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.ExpressionUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The base RecyclerAdapter supplies context, application, getItem, getItemCount and setCacheImage
 * used throughout.
 */
public class TopicRecyclerAdapter extends RecyclerAdapter<Topic> {

	/**
	 * May stay null; polishTopic and deleteTrade check for null, so in that case success events
	 * are simply not posted.
	 */
	private EventBus eventBus;
	/**
	 * Only gates the refresh/edit/delete controls on type 5 rows.
	 */
	private boolean isMe = false;
	/**
	 * Per-adapter guard so the guide popup is shown at most once per adapter, on top of the
	 * application-level first-version flag.
	 */
	private boolean isShowGuide = true;

	public TopicRecyclerAdapter(Context context) {
		super(context);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean me) {
		isMe = me;
	}

	@Override
	protected int getItemLayout(int viewType) {
		// Maps the values from getItemViewType: 2 gives the news layout, 1 the auction layout,
		// anything else the general topic layout.
		return viewType == 2 ? R.layout.item_topic_news : viewType == 1 ? R.layout.item_auction : R.layout.item_topic;
	}

	@Override
	public int getItemViewType(int position) {
		Topic goods = getItem(position);
		// For example, type 3 or 6 gives 1, type 4 gives 2, and type 5 or any other type gives 0;
		// getItem must return a non-null topic here.
		return goods.getType() == 3 ? 1 : goods.getType() == 6 ? 1 : goods.getType() == 4 ? 2 : 0;
	}

	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void onBindData(RecyclerViewHolder viewHolder, final int position, final Topic topic) {
		// Each bind wraps the recycled holder and looks up every view again, so fields for views a
		// layout does not declare are never used for that type.
		final TopicViewHolder holder = new TopicViewHolder(viewHolder);
		// The application's time difference is passed with each deadline to
		// CommonUtil.getDistanceTime; a positive result is treated as the deadline not yet
		// reached.
		long timeDiff = ((ObteNexApplication) application).getTimeDiff();

		if (topic.getType() == 3) { // 拍品
			long ltime = CommonUtil.getDistanceTime(topic.getEnd_time(), timeDiff);
			ColorStateList colors;
			// While running, the text shows the end time plus "结拍" in blue; once ended it turns
			// gray and the text is set by the status checks below.
			if (ltime > 0) {
				holder.tv_price_time.setText(TimeUtil.toEndTime(topic.getEnd_time()) + "结拍");
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			}else {
				colors = context.getResources().getColorStateList(R.color.gray);
			}
			
			holder.tv_price_time.setTextColor(colors);
			holder.tv_price.setTextColor(colors);
			
			holder.tv_price.setText(context.getResources().getString(
					R.string.text_auction_cur_price, topic.getCur_price()));
			holder.tv_price_time.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.VISIBLE);
			
			String bidNumstr = context.getResources().getString(
					R.string.text_topic_bid_num, topic.getComment_count());
			holder.tv_comment_num.setText(bidNumstr);
			
			
			// Status overrides the countdown text only, after colors were applied, so a status 2
			// or 3 auction whose end time is still ahead keeps the blue color. If status is
			// neither 2 nor 3 and ltime is positive, the end-time text stays.
			if (topic.getStatus()==2) { // 流拍
				holder.tv_price_time.setText(R.string.text_auction_status_fail);
			}else if (topic.getStatus() == 3) { // 成交
				holder.tv_price_time.setText(R.string.text_auction_status_success);
			}else if(ltime <= 0){ //结束
				holder.tv_price_time.setText(R.string.text_auction_status_over);
			}

		} else if (topic.getType() == 6) { // 定时拍
			long etime = CommonUtil.getDistanceTime(topic.getEnd_time(), timeDiff);
			// The round field serves as the start time, measured the same way as the end time.
			long stime = CommonUtil.getDistanceTime(topic.getRound(), timeDiff);
			
			holder.tv_price.setText(context.getResources().getString(R.string.text_auction_cur_price, topic.getCur_price()));
			holder.tv_price.setVisibility(View.VISIBLE);
			String bidNumstr = context.getResources().getString(
					R.string.text_topic_bid_num, topic.getComment_count());
			holder.tv_comment_num.setText(bidNumstr);
			
			holder.tv_price_time.setVisibility(View.VISIBLE);
			
			ColorStateList colors;
			// stime positive means not started; stime negative with etime positive means in
			// progress. Every other case, including stime exactly 0, falls to the ended branch,
			// e.g. stime -10 and etime 0 reads as ended.
			if (stime > 0) {
				//竞拍未开始
				holder.tv_price_time.setText(R.string.text_auction_no_start);
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			} else if (stime < 0 && etime > 0) {
				//竞拍正在进行
				holder.tv_price_time.setText(R.string.text_auction_ing);
				colors = context.getResources().getColorStateList(R.color.blue_normal);
			} else {
				//竞拍结束
				holder.tv_price_time.setText(R.string.text_auction_status_over);
				colors = context.getResources().getColorStateList(R.color.gray);			
			}
			
			// Unlike type 3, a status of 2 or 3 here forces gray as well as the text, whatever the
			// times say.
			if (topic.getStatus()==2){ //流拍
				holder.tv_price_time.setText(R.string.text_auction_status_fail);
				colors = context.getResources().getColorStateList(R.color.gray);	
			}else if (topic.getStatus() == 3) { // 成交
				holder.tv_price_time.setText(R.string.text_auction_status_success);
				colors = context.getResources().getColorStateList(R.color.gray);	
			}
			
			holder.tv_price_time.setTextColor(colors);
			holder.tv_price.setTextColor(colors);
			
			// Shows the 1-based list position, e.g. position 0 shows "1".
			holder.tv_sort.setText(position + 1 + "");

		} else if (topic.getType() == 4) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
			// News rows show a single picture with the group placeholder instead of avatar and
			// grid.
			setCacheImage(holder.iv_pic, topic.getPic(), R.drawable.img_default_group);
		} else {

			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
			holder.tv_source.setText(topic.getSource() + "");
			// Price and comment count are mutually exclusive, and both visibilities are set on
			// every bind because the row views are recycled.
			if (!TextUtils.isEmpty(topic.getTrade_price())) {
				holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_comment_num.setVisibility(View.GONE);
			}else {
				holder.tv_comment_num.setText(topic.getComment_count() + "");
				holder.tv_comment_num.setVisibility(View.VISIBLE);
				holder.tv_price.setVisibility(View.GONE);
			}
			// The trade number is shown only when it is exactly the string "1".
			if ("1".equals(topic.getTrade_num())) {
				holder.tv_number.setText(topic.getTrade_num());
				holder.tv_number.setVisibility(View.VISIBLE);
			}else {
				holder.tv_number.setVisibility(View.GONE);
			}

			// Status 3 shows the completed-trade icon; reset to GONE otherwise for recycled rows.
			if (topic.getStatus() == 3) {
				holder.icon_status.setVisibility(View.VISIBLE);
			} else {
				holder.icon_status.setVisibility(View.GONE);
			}
		}

		// 显示话题内容，支持表情
		StringBuffer sbContent = new StringBuffer();
		// Marker tokens are prepended and passed through ExpressionUtil.getTextWithImage together
		// with the text, so they are rendered the same way as expression tokens.
		if (topic.getIs_top() > 0) {
			sbContent.append("[:istop]");
		}
		if (topic.getIs_best() > 0) {
			sbContent.append("[:isbest]");
		}

		// News rows put markers on the title; the summary gets plain text, and the concatenation
		// turns a null summary into "null".
		if (topic.getType() == 4) {
			sbContent.append(topic.getTitle());
			SpannableString spannableString = ExpressionUtil.getTextWithImage(
					context, sbContent.toString());
			holder.tv_title.setText(spannableString);
			holder.tv_summary.setText(topic.getSummary() + "");
		} else {
			sbContent.append(topic.getSummary());
			SpannableString spannableString = ExpressionUtil.getTextWithImage(
					context, sbContent.toString());
			holder.tv_summary.setText(spannableString);

			// Everything from here to the end of this branch applies only to non-news rows.
			UIHelper.showUserNickname(holder.tv_nickname, topic.getUser());

			if (!TextUtils.isEmpty(topic.getCity_name())) {
				holder.tv_city.setText(topic.getCity_name());
				holder.tv_city.setVisibility(View.VISIBLE);
				holder.city_view.setVisibility(View.VISIBLE);
			} else {
				holder.tv_city.setVisibility(View.GONE);
				holder.city_view.setVisibility(View.GONE);
			}

			// 显示标签
			List<String> tags = TextUtil.StringToList(topic.getTags());
			// Guarded because not every layout provides a tag view. With several tags only the
			// first is shown plus an ellipsis, e.g. ["a","b"] shows "a...".
			if (holder.tv_tag != null) {
				if (tags != null && tags.size() > 0) {
					if (tags.size() > 1) {
						holder.tv_tag.setText(tags.get(0) + "...");
					} else {
						holder.tv_tag.setText(tags.get(0));
					}
					holder.tv_tag.setVisibility(View.VISIBLE);
				} else {
					holder.tv_tag.setVisibility(View.GONE);
				}
			}

			// 显示头像，缓存文件
			setCacheImage(holder.iv_avatar, topic.getAvatar(), R.drawable.ic_default_avatar);

			// 显示图片，动态设置图片数量和宽度

			if (topic.getThumb_pics() != null) {

				// Each picture reserves 115dp of grid width for a 105dp column plus 5dp spacing.
				// For example, 3 pictures at density 2 give a width of 690px, 210px columns and
				// 10px spacing; with NO_STRETCH and one column per picture, the grid stays a
				// single row.
				int size = topic.getThumb_pics().size();
				Log.d("topic_pics", "size:" + size);

				int item_height = 105;// 图片的宽度，单位dip
				int spaceWidth = 5;// 设置行间距的宽度，单位dip
				int all_height = 115;

				if (size > 0) {

					int allWidth = (int) (all_height * size * application.getDensity());// GridView的宽度
					int itemWidth = (int) (item_height * application.getDensity());// Item的宽度高度
					int spacingWidth = (int) (spaceWidth * application.getDensity());// 行间距的宽度

					// 设置GridView的宽度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					holder.gridview.setLayoutParams(params);
					holder.gridview.setColumnWidth(itemWidth);
					holder.gridview.setHorizontalSpacing(spacingWidth);
					holder.gridview.setStretchMode(GridView.NO_STRETCH);
					holder.gridview.setNumColumns(size);
					holder.gridview.setVisibility(View.VISIBLE);

				} else {

					holder.gridview.setVisibility(View.GONE);
				}

			} else {
				holder.gridview.setVisibility(View.GONE);
			}

			// A fresh GridPhotoAdapter is built on every bind. When thumb_pics is null the grid
			// keeps its previous adapter but has already been hidden above.
			if (topic.getThumb_pics() != null) {
				GridPhotoAdapter gridPhotoAdapter = new GridPhotoAdapter(context);
				gridPhotoAdapter.addAll(topic.getThumb_pics());
				holder.gridview.setAdapter(gridPhotoAdapter);
				gridPhotoAdapter.notifyDataSetChanged();
			}

			// 设置当前item的监听
			holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Avatar taps do nothing for type 2 topics, while nickname taps below open the
					// user page for every type.
					if (topic.getType() != 2) {
						LinkHelper.showUserMain(context, topic.getUid());
					}

				}
			});

			holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LinkHelper.showUserMain(context, topic.getUid());
				}
			});

			// The city is clickable only with a positive city id, and the listener is cleared
			// otherwise so a recycled row does not keep an old city's handler.
			if (topic.getCity_id() > 0) {
				holder.tv_city.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinkHelper.showTopicList(context, topic.getCity_id(), topic.getCity_name(), topic.getGroup());
					}
				});
			} else {
				holder.tv_city.setOnClickListener(null);
			}

			// 判断是否VIP
			if (topic.getUser().getIs_vip() > 0) {
				holder.iv_vip.setVisibility(View.VISIBLE);
			} else {
				holder.iv_vip.setVisibility(View.GONE);
			}
			
			//分割线问题
			if (position == getItemCount()-1) {
				holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_nobottom_line);
			}else {
				holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_line);
			}
		}
		// Type 5 rows already went through the general branch above; this adds the owner-only
		// action bar.
		if (topic.getType() == 5) {//交易的编辑
			if (isMe()) {
				holder.view_edit_wrap.setVisibility(View.VISIBLE);
				//刷新
				holder.view_refresh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the event bus at click time, so a bus set after binding is still
						// used.
						polishTopic(context, getEventBus(), topic.getId());
					}
				});
				//编辑
				holder.view_edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "trade_edit");
						
						Bundle bundle = new Bundle();
						bundle.putString("tid", topic.getId());
						LinkHelper.showTopicEditFragment(context, FragmentBackPage.PUBLISH_TRADE, bundle);
					}
				});
				
				//删除
				holder.view_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "trade_remove");
						
						// Deletion runs only from the dialog's positive button; the negative
						// button just dismisses the dialog.
						DialogUtil.showConfrimDialog(context, R.string.text_confirm_remove, R.string.text_ok, new ConfirmDialogListener() {

							@Override
							public void onPositive(DialogInterface dialog) {
								deleteTrade(context, getEventBus(), topic.getId());
							}

							@Override
							public void onNegative(DialogInterface dialog) {
								dialog.dismiss();
							}
						});						
					}
				});
				
				// The guide appears only on the first row, only while this adapter has not shown
				// it, and only if the application still reports a first version for this context's
				// class name. initGuideTips clears both flags.
				if (position == 0 && isShowGuide && ((ObteNexApplication) application).isFirstVersion(context.getClass().toString())) {
					initGuideTips(context, holder.view_refresh);
				}
			}else {
				// Hidden explicitly because a recycled row may previously have shown the action
				// bar.
				holder.view_edit_wrap.setVisibility(View.GONE);
			}
		}
			
	}	
	
	// 首次显示刷新按钮的引导提示
	private void initGuideTips(Context context, View view){
		// Shows the guide image in a focusable popup anchored under the refresh button; tapping
		// the image dismisses it. Afterwards both the application flag keyed by the context class
		// name and the adapter flag are cleared, so binding again does not reopen it.
		ImageView tips1 = new ImageView(context);
		tips1.setImageResource(R.drawable.guide_polish_tip);
		
		final PopupWindow popTips = new PopupWindow(tips1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		tips1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popTips.dismiss();
			}
		});
		
		// A transparent background, so only the guide image is visible.
		popTips.setBackgroundDrawable(new ColorDrawable(0));
		popTips.setFocusable(true);
		int x1 = DisplayUtil.dp2px(12f);
		int y1 = DisplayUtil.dp2px(5f);
		// Shifts the popup 12dp right and 5dp up relative to the refresh button's bottom-left
		// corner.
		popTips.showAsDropDown(view, x1, -y1);
		
		((ObteNexApplication) application).setIsFirstVersion(context.getClass().toString(), false);
		isShowGuide = false;
	}
	
	/**
	 * Runs PolishTopicTask for the topic id. On success it posts the topic-list refresh action so
	 * subscribers reload; errors are ignored.
	 */
	private void polishTopic(final Context context, final EventBus eventBus, String tid){
		PolishTopicTask updateTask = new PolishTopicTask(context, tid);
		updateTask.setOnFinishExecute(new PolishTopicTask.PolishTopicTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				if (eventBus != null) {
					eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_REFRESH"));
				}
			}

			@Override
			public void onError() {
				
			}
		});
		updateTask.execute();
	};
	
	/**
	 * Runs DeleteTopicTask for the topic id. On success it posts the trade-list refresh action, a
	 * different action from polishTopic; errors are ignored.
	 */
	protected void deleteTrade(Context context, final EventBus eventBus, String tid){
		DeleteTopicTask deleteTopicTask = new DeleteTopicTask(context, tid);
		deleteTopicTask.setOnFinishExecute(new DeleteTopicTask.RemoveTopicTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<String> cs) {
				if (eventBus != null) {
					eventBus.post(new TopicEvent("com.obtenex.app.action.TRADELIST_REFRESH"));
				}
			}

			@Override
			public void onError() {
				
			}
		});
		deleteTopicTask.execute();
	}

	/**
	 * Holds every view any of the three layouts may provide; binding touches only the fields that
	 * the row's type uses.
	 */
	private static class TopicViewHolder {
		private CircularImage iv_avatar;
		private ImageView iv_vip;
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_summary;
		private TextView tv_city;
		private GridView gridview;
		private TextView tv_comment_num;
		private View city_view;
		private View bottom_line;
		private TextView tv_source;
		private TextView tv_tag;
		private TextView tv_price;
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_sort;
		private TextView tv_price_time;
		private View icon_status;
		
		private View view_edit_wrap;
		private View view_refresh;
		private View view_edit;
		private View view_delete;
		private TextView tv_number; 
		
		TopicViewHolder(RecyclerViewHolder viewHolder) {
			iv_avatar = (CircularImage) viewHolder.findViewById(R.id.iv_avatar);
			iv_vip = (ImageView) viewHolder.findViewById(R.id.iv_vip);
			tv_nickname = (TextView) viewHolder.findViewById(R.id.tv_nickname);
			tv_time = (TextView) viewHolder.findViewById(R.id.tv_time);
			tv_summary = (TextView) viewHolder.findViewById(R.id.tv_summary);
			tv_city = (TextView) viewHolder.findViewById(R.id.tv_city);
			gridview = (GridView) viewHolder.findViewById(R.id.gridview);
			tv_comment_num = (TextView) viewHolder.findViewById(R.id.tv_comment_num);
			city_view = viewHolder.findViewById(R.id.city_view);
			bottom_line = viewHolder.findViewById(R.id.bottom_line);
			tv_source = (TextView) viewHolder.findViewById(R.id.tv_source);
			tv_tag = (TextView) viewHolder.findViewById(R.id.tv_tag);
			tv_price = (TextView) viewHolder.findViewById(R.id.tv_price);

			iv_pic = (ImageView) viewHolder.findViewById(R.id.iv_pic);
			tv_title = (TextView) viewHolder.findViewById(R.id.tv_title);
			tv_sort = (TextView) viewHolder.findViewById(R.id.tv_sort);
			tv_price_time = (TextView) viewHolder
					.findViewById(R.id.tv_price_time);
			
			icon_status = viewHolder.findViewById(R.id.icon_status); // 交易状态，如果已完成，就显示此图标
			
			view_edit_wrap = viewHolder.findViewById(R.id.view_edit_wrap);
			view_refresh = viewHolder.findViewById(R.id.view_refresh);
			view_edit = viewHolder.findViewById(R.id.view_edit);
			view_delete = viewHolder.findViewById(R.id.view_delete);
			tv_number = (TextView) viewHolder.findViewById(R.id.tv_number);
		}

	}

}
