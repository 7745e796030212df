package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

/**
 * Tells a web page screen to reload; position is the page to show.
 */
public class WebEvent extends BaseEvent {
    private int position;

    public WebEvent(String action, int position) {
        this.action = action;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
