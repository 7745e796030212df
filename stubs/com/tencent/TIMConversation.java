package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK (not served): one user's side of a conversation: its messages (oldest first) and
 * unread count. Sending stores the message here and, for a C2C conversation, a copy on the
 * peer's side, unless the peer has blacklisted the sender. */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    private boolean loggedIn() {
        return owner != null && owner.equals(TIMManager.loginUser);
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        if (!loggedIn()) {
            callBack.onError(6014, "not logged in");
            return;
        }
        List<TIMMessage> result = new ArrayList<>();
        synchronized (TIMManager.class) {
            int end = last == null ? messages.size() : Math.max(messages.indexOf(last), 0);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        callBack.onSuccess(result);
    }

    /** Sends msg, or sends it again when it failed before. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        if (!loggedIn()) {
            msg.status = TIMMessageStatus.SendFail;
            callBack.onError(6014, "not logged in");
            return;
        }
        synchronized (TIMManager.class) {
            messages.remove(msg);
            msg.conversation = this;
            msg.sender = owner;
            msg.timestamp = System.currentTimeMillis() / 1000;
            messages.add(msg);
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMImageElem && !((TIMImageElem) msg.getElement(i)).upload()) {
                    msg.status = TIMMessageStatus.SendFail;
                    callBack.onError(6004, "file not found");
                    return;
                }
            }
            if (type == TIMConversationType.C2C && TIMFriendshipManager.isBlocked(peer, owner)) {
                msg.status = TIMMessageStatus.SendFail;
                callBack.onError(20007, "in the peer's blacklist");
                return;
            }
            msg.status = TIMMessageStatus.SendSucc;
            if (type == TIMConversationType.C2C && !peer.equals(owner)) {
                TIMConversation other = TIMManager.conversation(peer, type, owner);
                other.messages.add(msg.copyTo(other));
                other.unread++;
            }
        }
        callBack.onSuccess(msg);
    }
}
