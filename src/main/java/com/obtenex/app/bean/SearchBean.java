/*
 * Holds one search result row; content rows carry a nickname, a picture, a summary and a tap
 * target, while section head rows carry type_name and is_more.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * One row of a full search: a trade, an auction or a user, or a section head (type_name) with is_more.
 */
public class SearchBean extends BaseBean {
    private String type;
    private String type_name;
    private boolean is_more;
    private String nickname;
    private String pic;
    private String summary;
    /**
     * relevant_type and relevant_id give the tap target; unlike Group, there is no relevant_link
     * here.
     */
    private String relevant_type;
    private String relevant_id;

    public String getType() {
        return type;
    }

    /**
     * type, type_name and is_more are the only fields with setters, which is enough to build a
     * section head row in code.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Named after the field, with no get or is prefix.
     */
    public boolean is_more() {
        return is_more;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getSummary() {
        return summary;
    }

    public String getRelevant_type() {
        return relevant_type;
    }

    public String getRelevant_id() {
        return relevant_id;
    }
}
