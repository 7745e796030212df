/*
 * Holds one recent-contact row, set field by field: the latest message, a name, a group flag, a
 * long count, and the peer's nickname and face URL. Fields left unset stay null, false or 0.
 */
package com.qcloud.im.utils;

import com.tencent.TIMMessage;

/**
 * 最近联系人列表的一项
 */
public class RecentEntity {
    private TIMMessage message;
    private String name;
    private boolean isGroupMsg;
    private long count;
    private String nickName;
    private String faceUrl;

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsGroupMsg(boolean isGroupMsg) {
        this.isGroupMsg = isGroupMsg;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
