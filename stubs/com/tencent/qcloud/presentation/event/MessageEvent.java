package com.tencent.qcloud.presentation.event;

import com.tencent.TIMMessage;

import java.util.Observable;

/** Stand-in for the Tencent IM demo's message event (not served): tells its observers of a new
 * message, or of a change to redraw when the message is null. */
public class MessageEvent extends Observable {
    private static final MessageEvent instance = new MessageEvent();

    public static MessageEvent getInstance() {
        return instance;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /** Drops the observers, on logout. */
    public void clear() {
        deleteObservers();
    }
}
