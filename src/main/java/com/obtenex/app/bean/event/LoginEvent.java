package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;
import com.obtenex.app.bean.User;

/**
 * Tells the screens that the user logged in (with the user) or out, or that unread counts changed.
 */
public class LoginEvent extends BaseEvent {
    private User user;

    public LoginEvent(String action) {
        this.action = action;
    }

    public LoginEvent(String action, User user) {
        this.action = action;
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
