package com.obtenex.app.bean;

/**
 * An EventBus message; action names what happened (e.g. "com.obtenex.app.action.USER_LOGIN").
 */
public class BaseEvent {
    protected String action;

    public String getAction() {
        return action;
    }
}
