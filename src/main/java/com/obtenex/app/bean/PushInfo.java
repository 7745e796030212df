/*
 * Holds one pushed notice as read-only values; PushReceiver builds it from the message JSON with
 * JsonUtil.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A pushed notice; type 1 shows a notification, 2 only rings. relevant_* say what it opens.
 */
public class PushInfo extends BaseBean {
    /**
     * PushReceiver turns oper_id into a String and skips any notice whose id it has already
     * recorded, so a repeated id is shown only once.
     */
    private int oper_id;
    private int type;
    private String title;
    private String content;
    private String relevant_type;
    private String relevant_id;
    private String relevant_link;

    public int getOper_id() {
        return oper_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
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
