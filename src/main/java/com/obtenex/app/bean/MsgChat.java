/*
 * Holds one private message as read-only values: sender, avatar, text, time and delivery status.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * One private message; status 0 unread, -1 failed.
 */
public class MsgChat extends BaseBean {
    private String from_uid;
    private String avatar;
    private String content;
    /**
     * addtime is a long number while senddate is a ready-made String, so the send time is held in
     * both forms.
     */
    private long addtime;
    private String senddate;
    private int status;

    public String getFrom_uid() {
        return from_uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getSenddate() {
        return senddate;
    }

    public int getStatus() {
        return status;
    }
}
