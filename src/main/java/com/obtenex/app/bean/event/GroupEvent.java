package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

/**
 * Tells the group lists that a group was followed or left.
 */
public class GroupEvent extends BaseEvent {

    public GroupEvent(String action) {
        this.action = action;
    }
}
