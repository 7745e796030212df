/*
 * Shows a chat conversation in three row kinds: a date divider for items carrying a send date, the
 * logged-in user's own messages on the right, and other users' messages on the left.
 * getItemViewType compares each message's sender id with the logged-in user's id, so a user must
 * be logged in whenever rows are laid out. Own messages also show their send state. Message text
 * passes through HtmlUtil.dealContent, so that tapped links open in a web screen.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.util.HtmlUtil;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.MsgChat;
import com.obtenex.app.util.LinkHelper;

public class MsgChatAdapter extends BaseCacheListAdapter<MsgChat> {

	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2;
	protected ObteNexApplication mApplication;

	public MsgChatAdapter(Context context) {
		super(context);
		// The context must be an Activity whose application is an ObteNexApplication, or these
		// casts fail.
		mApplication = (ObteNexApplication) ((Activity) context).getApplication();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		final MsgChat msg = getItem(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			holder1 = new ViewHolder1();
			if (type == TYPE_1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_date, null);
				holder1.talk_date = (TextView) convertView.findViewById(R.id.tv_chat_date);
				convertView.setTag(holder1);
			} else if(type == TYPE_2 || type == TYPE_3){
				if(type == TYPE_2){
					convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_right, null);
					holder.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.ic_warn = (ImageView) convertView.findViewById(R.id.ic_warn);
				}else if(type == TYPE_3){
					convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_left, null);
				}
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}
		} else {
			if (type == TYPE_1) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		if(type == TYPE_1){
			//聊天时间
			holder1.talk_date.setText(msg.getSenddate());
		}else{
			/* 发送信息状态 */
			if(type == TYPE_2){
				// Status 0 shows the progress bar, -1 shows the warning icon, and any other value
				// shows neither; both views are set each time because recycled rows keep their
				// last state.
				if (msg.getStatus() == 0) {
					holder.pb_sending.setVisibility(View.VISIBLE);
					holder.ic_warn.setVisibility(View.GONE);
				} else if (msg.getStatus() == -1) {
					holder.ic_warn.setVisibility(View.VISIBLE);
					holder.pb_sending.setVisibility(View.GONE);
				} else {
					holder.pb_sending.setVisibility(View.GONE);
					holder.ic_warn.setVisibility(View.GONE);
				}
			}
			/* 加载用户头像 */
			setCacheImage(holder.iv_avatar, msg.getAvatar(),R.drawable.ic_default_avatar);
			/* 聊天内容 */
			holder.tv_message.setText(HtmlUtil.dealContent(context,holder.tv_message, msg.getContent(),new UrlClickableSpanListener() {
						// Only the URL is used: the link opens in a web screen with an empty
						// title, and the type and id arguments are ignored.
						@Override
						public void onClick(String type, String id, String url) {
							LinkHelper.showWebActivity(context, "", url);
						}
					}));
			/* 聊天日期 */
			holder.tv_time.setText(TimeUtil.toTime(msg.getAddtime()));
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		MsgChat msg = getItem(position);
		// A non-empty send date marks a date divider regardless of the sender.
		if (!TextUtils.isEmpty(msg.getSenddate())) {
			return TYPE_1;
		}
		return mApplication.getLoginUser().getId().equals(msg.getFrom_uid()) ? TYPE_2
				: TYPE_3;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	private static class ViewHolder1 {
		TextView talk_date;
	}

	private static class ViewHolder {
		CircularImage iv_avatar;
		TextView tv_message;
		TextView tv_time;
		ImageView ic_warn;
		ProgressBar pb_sending;
	}
}
