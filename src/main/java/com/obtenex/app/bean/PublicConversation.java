/*
 * Holds a public conversation's id, title and tap target as read-only Strings.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A public message channel; relevant_* say what a tap on it opens.
 */
public class PublicConversation extends BaseBean {
    private String id;
    private String title;
    /**
     * The relevant_ trio is read together, as in Group, Navigate and PushInfo, to pick what
     * opening the conversation leads to.
     */
    private String relevant_type;
    private String relevant_id;
    private String relevant_link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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
