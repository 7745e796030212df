/*
 * Carries one comment as read-only values: its author fields, its text, an optional bid price and
 * its time. It also links to the comment it answers and to the topic it sits on. A reply nests its
 * parent Comment, and that parent can nest its own, so code that walks the chain must stop at a
 * null comment.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A comment on a topic, a bid when offer_price is set; comment is the comment it replies to.
 */
public class Comment extends BaseBean {
    private String id;
    private String tid;
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * is_vip, is_anonymous and is_me_reward are int flags rather than booleans, so they read 0
     * when not given.
     */
    private int is_vip;
    private int is_anonymous;
    private int is_me_reward;
    private String content;
    /**
     * An int that stays 0 when not set, which is how a plain comment differs from a bid.
     */
    private int offer_price;
    private long add_time;
    private Comment comment;
    private Topic topic;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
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

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public int getIs_me_reward() {
        return is_me_reward;
    }

    public String getContent() {
        return content;
    }

    public int getOffer_price() {
        return offer_price;
    }

    public long getAdd_time() {
        return add_time;
    }

    public Comment getComment() {
        return comment;
    }

    public Topic getTopic() {
        return topic;
    }
}
