/*
 * Carries a message action together with an unread count and a list position, set through one of
 * three constructors or the setters.
 */
package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

public class MessageEvent extends BaseEvent {
    private int unread_num;
    private int position;

    public MessageEvent(String action) {
        this.action = action;
    }

    public MessageEvent(String action, int unread_num) {
        this.action = action;
        this.unread_num = unread_num;
    }

    /**
     * Position comes before unread_num here, while the two-argument form takes unread_num alone,
     * so new MessageEvent(a, 3) sets the unread count to 3, not the position.
     */
    public MessageEvent(String action, int position, int unread_num) {
        this.action = action;
        this.position = position;
        this.unread_num = unread_num;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
