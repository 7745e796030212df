/*
 * Holds one listed user's profile, follow state and ranking figures, all read-only except the
 * follow flag.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A user in a fans, follow or ranking list.
 */
public class FriendUser extends BaseBean {
    private String uid;
    private String nickname;
    private String avatar;
    private int is_vip;
    /**
     * The only field with a setter, so the follow state can be changed on this entry in place.
     */
    private int is_follow;
    private int fans_count;
    /**
     * Kept as a String, while fans_count and sortnum are ints.
     */
    private String integral;
    private int sortnum;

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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getFans_count() {
        return fans_count;
    }

    public String getIntegral() {
        return integral;
    }

    public int getSortnum() {
        return sortnum;
    }
}
