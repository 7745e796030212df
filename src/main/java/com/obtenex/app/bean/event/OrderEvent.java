package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;

/**
 * Tells the order screens to refresh; position is the order list page to show, type the side
 * (1 buyer, 2 seller) whose detail changed.
 */
public class OrderEvent extends BaseEvent {
    private int position;
    private int type;

    public OrderEvent(String action) {
        this.action = action;
    }

    public OrderEvent(String action, int position) {
        this.action = action;
        this.position = position;
    }

    public OrderEvent(int type, String action) {
        this.action = action;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
