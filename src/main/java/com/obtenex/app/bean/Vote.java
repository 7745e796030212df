/*
 * Holds one vote between two posts, with each post given both as an id and as a full Topic.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A vote between two topics; vote_tid is the one the user chose.
 */
public class Vote extends BaseBean {
    private String id;
    private String one_id;
    private String two_id;
    private Topic one;
    private Topic two;
    /**
     * Compare vote_tid with one_id or two_id to tell which side was chosen; these are Strings, so
     * use equals, not ==.
     */
    private String vote_tid;
    /**
     * is_vote is an int flag; lefttime is in seconds, so a value of 60 means 60000 ms for a
     * millisecond timer.
     */
    private int is_vote;
    private long lefttime; // seconds left

    public String getId() {
        return id;
    }

    public String getOne_id() {
        return one_id;
    }

    public String getTwo_id() {
        return two_id;
    }

    public Topic getOne() {
        return one;
    }

    public Topic getTwo() {
        return two;
    }

    public String getVote_tid() {
        return vote_tid;
    }

    public int getIs_vote() {
        return is_vote;
    }

    public long getLefttime() {
        return lefttime;
    }
}
