/*
 * Wraps an IM user profile and derives the name shown for the user, falling back from the remark
 * to the nickname to the identifier.
 */
package com.obtenex.timchat.model;

import android.text.TextUtils;

import com.tencent.TIMUserProfile;

/**
 * 用户资料
 */
public class FriendProfile {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentify() {
        return profile.getIdentifier();
    }

    /** The remark, else the nickname, else the identifier. */
    public String getName() {
        if (!TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        }
        // An empty or null nickname gives the identifier; for example, remark "" and nickname ""
        // show the id.
        return TextUtils.isEmpty(profile.getNickName()) ? profile.getIdentifier() : profile.getNickName();
    }

    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }
}
