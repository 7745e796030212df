package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A navigation entry of the home page; relevant_* say what a tap on it opens.
 */
public class Navigate extends BaseBean {
    private String name;
    private String relevant_type;
    private String relevant_id;
    private String relevant_link;

    public String getName() {
        return name;
    }

    public String getRelevant_type() {
        return relevant_type;
    }

    public String getRelevant_id() {
        return relevant_id;
    }

    public String getRelevant_link() {
        return relevant_link;
    }
}
