package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK (not served): a message, stored by its TIMConversation once sent. */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    String sender;
    long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Null until the message is sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return timestamp;
    }

    /** True when the logged-in side of its conversation wrote it; an unsent message is one's own. */
    public boolean isSelf() {
        return conversation == null || conversation.owner == null || conversation.owner.equals(sender);
    }

    /** Deletes the message from its conversation's store. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.messages.remove(this);
    }

    /** The copy that the receiver's conversation stores. */
    TIMMessage copyTo(TIMConversation to) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.status = status;
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.conversation = to;
        return copy;
    }
}
