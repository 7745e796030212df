/*
 * Pairs a tab's shown name with its value; both are fixed in the constructor, since there are no
 * setters.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A tab name with its value.
 */
public class TabLabel extends BaseBean {
    private String name;
    private String val;

    public TabLabel(String name, String val) {
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
