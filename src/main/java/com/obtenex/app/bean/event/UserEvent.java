/*
 * Event that carries only an action string and no other data.
 */
package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

public class UserEvent extends BaseEvent {
    public UserEvent(String action) {
        this.action = action;
    }
}
