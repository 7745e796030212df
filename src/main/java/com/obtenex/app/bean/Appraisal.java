/*
 * Carries one appraisal of a topic as a read-only bean on BaseBean; every field is private with
 * only a getter, so values must be filled from outside these methods.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * An appraisal of a topic by an expert.
 */
public class Appraisal extends BaseBean {
    private String tid;
    private String title;
    private String nickname;
    private String categoryname;
    private String price_value;
    /**
     * Status is a bare int and stime a long; this class gives neither a meaning.
     */
    private int status;
    private long stime;
    /**
     * The appraised topic is nested as a whole Topic object, not only its id.
     */
    private Topic topic;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getPrice_value() {
        return price_value;
    }

    public int getStatus() {
        return status;
    }

    public long getStime() {
        return stime;
    }

    public Topic getTopic() {
        return topic;
    }
}
