/*
 * Static chat helpers on top of the Tencent IM SDK. loadRecentContent walks the SDK's
 * conversations and adds one RecentEntity per non-group, non-system conversation to the adapter
 * through ProcessC2CMsg. These entries arrive through async callbacks, so their order in the list
 * follows callback completion. logout ends the IM session and clears the cached user, message,
 * friend and group state, and showChatItemPopupMenu builds the long-press menu for one message.
 */
package com.obtenex.app.util;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;
import com.obtenex.timchat.model.FriendshipInfo;
import com.obtenex.timchat.model.GroupInfo;
import com.qcloud.im.QcloudHelper;
import com.qcloud.im.c2c.CacheService;
import com.obtenex.timchat.model.UserInfo;
import com.qcloud.im.c2c.UserInfoManager;
import com.qcloud.im.utils.RecentEntity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.List;

public class ChatUtil {
	/**
	 * 最近联系人数量
	 */
	private static long conversation_num = 0;
	/**
	 * 加载最近联系人
	 */
	public static void loadRecentContent(final ListView recentList, final BaseListAdapter adapter){
		conversation_num = TIMManager.getInstance().getConversationCount();
		// The list stays hidden until at least one C2C conversation returns messages, so with no
		// such conversations it remains GONE.
		recentList.setVisibility(View.GONE);
		for (long i = 0 ; i < conversation_num ; i++){
			final TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
			if (conversation.getType() != TIMConversationType.System){
				// Asks for up to 5 recent messages; failures are ignored, so that conversation is
				// simply left out.
				conversation.getMessage(5, null, new TIMValueCallBack<List<TIMMessage>>() {
					@Override
					public void onError(int code, String desc) {}
					@Override
					public void onSuccess(List<TIMMessage> messages) {
						if (messages.size() >= 1){
							//取第一条未删除的消息
							TIMMessage lastMsg = null;
							// Picks the first message that is not deleted. If all returned
							// messages are deleted, lastMsg stays null: ProcessC2CMsg adds
							// nothing, but the list is still made visible.
							for (TIMMessage message : messages) {
								if (message.status() != TIMMessageStatus.HasDeleted) {
									lastMsg = message;
									break;
								}
							}
							// Group conversations are dropped here, and system ones were already
							// excluded before the fetch.
							if (conversation.getType() != TIMConversationType.Group) {
								ProcessC2CMsg(lastMsg, adapter);
								recentList.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * C2C消息
	 */
	private static void ProcessC2CMsg(TIMMessage msg,final BaseListAdapter<RecentEntity> adapter){
		if (msg != null){
			TIMMessage tmpMsg = msg;
			//获取会话扩展实例
			TIMConversation conversation = msg.getConversation(); 
			//获取C2C聊天名称 
			final String strUserName = conversation.getPeer();
			//生成recentlist item对象 
			final RecentEntity entity = new RecentEntity();
			entity.setMessage(tmpMsg);
			entity.setName(strUserName);
			entity.setIsGroupMsg(false);
			entity.setCount(conversation.getUnreadMessageNum());
			// On a cache miss the profile is fetched asynchronously. Its callback sets the
			// nickname and face on the entity already added below without notifying the adapter,
			// so they appear on the next redraw.
			UserInfo userInfo = CacheService.lookupUserInfo(strUserName);
	        if(userInfo != null){
	        	entity.setNickName(userInfo.getNickName());
	        	  //头像设置
	        	entity.setFaceUrl(userInfo.getFaceUrl());
	        }else{
	        	UserInfoManager.getInstance().getUserProfile(strUserName, new TIMValueCallBack<UserInfo>(){
		        	//错误
					@Override
					public void onError(int errCode, String errInfo) {
						Log.d("Single getUserProfile", "is error" + errCode);
					}
					//成功
					@Override
					public void onSuccess(UserInfo userInfo) {
						Log.d("Single getUserProfile", "is success:" + userInfo.getNickName());
						//昵称与头像设置
						entity.setNickName(userInfo.getNickName());
			        	entity.setFaceUrl(userInfo.getFaceUrl());
					}
	        	});    
	        }
			// The adapter is appended to and never cleared here, so repeated loads add further
			// entries.
			adapter.addItem(entity);
			adapter.notifyDataSetChanged();
		}
	
	}

	/**
	 * 聊天退出：登出IM，清除当前用户、消息事件、用户资料与群
	 */
	public static void logout() {
		QcloudHelper.logout();
		UserInfo.getInstance().setId(null);
		MessageEvent.getInstance().clear();
		FriendshipInfo.getInstance().clear();
		GroupInfo.getInstance().clear();
	}

	public interface ChatOnMenuListener {
		public void onCopy();
		public void onResend();
		public void onDelete();
	}

	/**
	 * 消息长按菜单：文本可复制，发送失败的可重发，都可删除
	 */
	public static void showChatItemPopupMenu(Activity activity, View v, TIMMessage msg, final ChatOnMenuListener onListener) {
		// Item ids: 1 is copy, only for a text first element; 2 is resend, only when sending
		// failed; 3 is delete, always present.
		PopupMenu popupMenu = new PopupMenu(activity, v);
		Menu menu = popupMenu.getMenu();
		if (msg.getElement(0).getType() == TIMElemType.Text) {
			menu.add(Menu.NONE, 1, 1, R.string.chat_menu_copy);
		}
		if (msg.status() == TIMMessageStatus.SendFail) {
			menu.add(Menu.NONE, 2, 2, R.string.chat_menu_resend);
		}
		menu.add(Menu.NONE, 3, 3, R.string.chat_menu_delete);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					onListener.onCopy();
				} else if (item.getItemId() == 2) {
					onListener.onResend();
				} else {
					onListener.onDelete();
				}
				return true;
			}
		});
		popupMenu.show();
	}
}
