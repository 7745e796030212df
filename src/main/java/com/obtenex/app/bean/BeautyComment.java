/*
 * Holds one comment on a Beauty post as a bean on BaseBean, with its author, anonymity flag, text
 * and time, all read-only through getters.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A comment on a Beauty post; comment is the comment it replies to.
 */
public class BeautyComment extends BaseBean {
    private String id;
    /**
     * Stores the id of the post the comment belongs to.
     */
    private String bid;
    private String uid;
    private String nickname;
    private String avatar;
    private int is_vip;
    private int is_anonymous;
    private String content;
    private long add_time;
    /**
     * Same type as the enclosing class, so replies can nest to any depth; following getComment
     * stops where this field is null, which it stays unless assigned.
     */
    private BeautyComment comment;

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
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

    /**
     * An int flag, not a boolean, so callers must compare it against a value themselves.
     */
    public int getIs_anonymous() {
        return is_anonymous;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public BeautyComment getComment() {
        return comment;
    }
}
