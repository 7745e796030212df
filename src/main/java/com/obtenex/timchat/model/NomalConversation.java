/*
 * A one-to-one or group conversation backed by a TIMConversation. The type and peer come from it,
 * the unread count and read marking go to it, and a last Message set from outside gives the
 * summary and the time used for sorting. The name and avatar come from the FriendshipInfo cache,
 * so a peer shows its id and no avatar until its profile has been fetched.
 */
package com.obtenex.timchat.model;

import android.content.Context;

import com.obtenex.app.util.LinkHelper;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMValueCallBack;

/**
 * 好友或群聊的会话
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
        // The callbacks do nothing because getUserProfile caches the profile itself; an error
        // leaves the peer uncached, so a later conversation for it fetches again.
        if (FriendshipInfo.getInstance().getProfile(identify) == null) {
            // Fetched once per peer, so that the list shows its name and face.
            FriendshipInfo.getInstance().getUserProfile(identify, new TIMValueCallBack<FriendProfile>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(FriendProfile profile) {
                }
            });
        }
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        return profile == null ? identify : profile.getName();
    }

    @Override
    public String getAvatar() {
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        return profile == null ? "" : profile.getAvatarUrl();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        conversation.setReadMessage();
    }

    @Override
    public void navToDetail(Context context) {
        // Opens the chat under the current display name, which is still the id if the profile has
        // not arrived.
        LinkHelper.showUserChat(context, identify, getName(), type);
    }
}
