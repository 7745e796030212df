/*
 * Base of a conversation list entry. Subclasses supply the name, avatar, last message, unread
 * count and navigation, while this class holds the peer id, the type and an optional name, and
 * defines order and identity.
 */
package com.obtenex.timchat.model;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * 会话列表中的一项；按最后一条消息的时间排序，新的在前
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** The peer's identifier. */
    protected String identify;
    protected TIMConversationType type;
    /** A name set from outside (a group's name); null shows the peer's profile name. */
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract String getName();

    public abstract String getAvatar();

    public abstract String getLastMessageSummary();

    /** Seconds since 1970; 0 without messages. */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    /** Opens the conversation's chat. */
    public abstract void navToDetail(Context context);

    @Override
    public int compareTo(Conversation another) {
        // The arguments are swapped so a later time sorts first: with times 200 and 100, the 200
        // conversation compares as smaller.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        // Two entries are equal only with the same type and the same non-null identify; hashCode
        // uses identify alone, so equal entries hash alike.
        return type == that.type && identify != null && identify.equals(that.identify);
    }

    @Override
    public int hashCode() {
        return identify == null ? 0 : identify.hashCode();
    }
}
