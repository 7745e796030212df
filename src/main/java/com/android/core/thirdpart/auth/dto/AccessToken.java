package com.android.core.thirdpart.auth.dto;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Access token of a weibo / QQ account, from an authorization redirect.
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String tokenSecret;
    /** When the token ends, in milliseconds; 0 when it does not end. */
    private long expiresTime;
    private String openid;
    private String uid;

    /** Reads access_token and expires_in (seconds from now). */
    public AccessToken(Bundle values) {
        token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            long seconds = Long.parseLong(expiresIn);
            expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
        }
    }

    /** A token is there and has not ended. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
