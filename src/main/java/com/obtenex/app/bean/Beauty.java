/*
 * Holds one show photo post as a bean on BaseBean: author details, text, pictures, a time, and the
 * counts and vote flag shown with it. Most fields only have getters; the like count and vote flag
 * also have setters, so those two can change after the object is filled.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

/**
 * A show photo post (晒单) with its votes and comments.
 */
public class Beauty extends BaseBean {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private int is_vip;
    private String content;
    private String summary;
    /**
     * A single pic and thumb_pic sit beside the pics list; nothing here keeps them consistent.
     */
    private String pic;
    private String thumb_pic;
    /**
     * Stays null unless assigned.
     */
    private List<String> pics;
    private long add_time;
    private int comment_count;
    private int pointlike_count;
    private int is_voted;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getPic() {
        return pic;
    }

    public String getThumb_pic() {
        return thumb_pic;
    }

    /**
     * Hands back the stored list reference itself, so changes through it show in this post.
     */
    public List<String> getPics() {
        return pics;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getPointlike_count() {
        return pointlike_count;
    }

    /**
     * Paired with setIs_voted, these are the only writable fields, so a vote can update the count
     * and flag in place.
     */
    public void setPointlike_count(int pointlike_count) {
        this.pointlike_count = pointlike_count;
    }

    public int getIs_voted() {
        return is_voted;
    }

    public void setIs_voted(int is_voted) {
        this.is_voted = is_voted;
    }
}
