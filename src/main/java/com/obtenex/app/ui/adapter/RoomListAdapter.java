package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.model.Room;
import com.avoscloud.leanchatlib.model.UserInfo;
import com.avoscloud.leanchatlib.utils.PhotoUtils;
import com.avoscloud.leanchatlib.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtenex.app.R;
import com.obtenex.app.util.LinkHelper;

import java.util.Date;

/**
 * Binds each chat Room to an item_msg_user row showing avatar, name, last message, time and unread
 * badge.
 */
public class RoomListAdapter extends BaseCacheListAdapter<Room>{
	private LayoutInflater inflater;

	public RoomListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Room room=list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg_user, parent, false);
		}
		View itemView =ViewHolder.findViewById(convertView, R.id.msguser_view);  
        CircularImage recentAvatarView = ViewHolder.findViewById(convertView, R.id.iv_avatar);  
        final TextView recentNameView = ViewHolder.findViewById(convertView, R.id.tv_nickname);  
        final TextView recentMsgView = ViewHolder.findViewById(convertView, R.id.tv_content);  
        final TextView recentTimeView = ViewHolder.findViewById(convertView, R.id.tv_time);  
        final TextView recentUnreadView = ViewHolder.findViewById(convertView, R.id.tv_num); 
        ImageView recentVip = ViewHolder.findViewById(convertView, R.id.iv_vip); 
        UserInfo userInfo=null;
        // Only single-user conversations carry a peer's UserInfo. Other rooms get the default
        // avatar and an empty name.
        if (room.getConversation()!=null
        		&& ConversationHelper.typeOfConversation(room.getConversation()) == ConversationType.Single) {
        	userInfo=ConversationHelper.userInfoOfConversation(room.getConversation());
        	if(userInfo!=null&&userInfo.getAvatar()!=null){
        		final String uid=userInfo.getUid();
        		ImageLoader.getInstance().displayImage(userInfo.getAvatar(), recentAvatarView,PhotoUtils.avatarImageOptions);
        		// The avatar opens the peer's profile only when that peer has an avatar.
        		recentAvatarView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LinkHelper.showUserMain(context, uid);
					}
				});
        	}else{
				recentAvatarView.setImageResource(R.drawable.ic_default_avatar);
			}
        	// The VIP mark needs a non-null is_vip greater than zero.
        	if(userInfo!=null&&userInfo.getIs_vip()!=null&&userInfo.getIs_vip()>0){
        		recentVip.setVisibility(View.VISIBLE);
        	}else{
        		recentVip.setVisibility(View.GONE);
        	}
		}else{
			recentAvatarView.setImageResource(R.drawable.ic_default_avatar);
		}
		if (userInfo!=null) {
			recentNameView.setText(userInfo.getNickname());
		}else{
			recentNameView.setText("");
		}
		// The badge is capped for display: 100 or more shows 99, and zero or fewer hides it.
		int num = room.getUnreadCount();  
        if(num > 0) {  
            recentUnreadView.setVisibility(View.VISIBLE);  
            if(num >= 100) {  
                num = 99;  
            }  
            recentUnreadView.setText(num + "");  
        } else {  
            recentUnreadView.setVisibility(View.GONE);  
        }  
        // Time and preview are set only when the room has a last message.
        if (room.getLastMessage() != null){
        	  Date lastDate = new Date(room.getLastMessage().getTimestamp());  
        	  recentTimeView.setText(TimeUtil.getBetween(room.getLastMessage().getTimestamp()));  
        	  recentMsgView.setText(MessageHelper.outlineOfMsg(room.getLastMessage()));
        }
		return convertView;
	}
	
}
