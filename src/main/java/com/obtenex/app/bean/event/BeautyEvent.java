package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

/**
 * Tells the show photo list to refresh, or to update the post at position.
 */
public class BeautyEvent extends BaseEvent {
    private int position;

    public BeautyEvent(String action) {
        this.action = action;
    }

    public BeautyEvent(String action, int position) {
        this.action = action;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
