/*
 * Describes a group with its counts, follow state, display place and tap target. All fields are
 * read-only except section_label, which can be set on an entry so that a list can use it as a
 * section head.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A topic group of a type (2 news, 3 auctions); relevant_* say what a tap on it opens.
 */
public class Group extends BaseBean {
    private String id;
    private String name;
    private String icon;
    private String intro;
    private int type;
    private int is_followed;
    /**
     * topic_num and today_num are Strings, so any arithmetic on them needs parsing first.
     */
    private String topic_num;
    private String today_num;
    private int place; // where the group is shown
    private String section_label; // set only on a section head entry
    /**
     * relevant_type, relevant_id and relevant_link are Strings read together to choose what a tap
     * opens; Navigate, PublicConversation and PushInfo carry the same trio.
     */
    private String relevant_type;
    private String relevant_id;
    private String relevant_link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public int getType() {
        return type;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public String getTopic_num() {
        return topic_num;
    }

    public String getToday_num() {
        return today_num;
    }

    public int getPlace() {
        return place;
    }

    public String getSection_label() {
        return section_label;
    }

    /**
     * The only setter, so a section head can be made from a fetched group without any other field
     * changing.
     */
    public void setSection_label(String section_label) {
        this.section_label = section_label;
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
