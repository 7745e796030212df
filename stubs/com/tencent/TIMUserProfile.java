package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): a user's profile, kept by TIMFriendshipManager. */
public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    private String remark = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }
}
