package com.android.core.thirdpart.auth;

/**
 * A weibo request failed: the request itself, or the platform's answer.
 */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
    }
}
