/*
 * Holds a channel's id and display name; both are read-only, with getters and no setters.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A news channel.
 */
public class Channel extends BaseBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
