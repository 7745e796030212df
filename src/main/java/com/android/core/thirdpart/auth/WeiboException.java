package com.android.core.thirdpart.auth;

/**
 * A weibo request failed: the request itself, or the platform's answer (with its error code).
 */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    private int statusCode = -1;

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
