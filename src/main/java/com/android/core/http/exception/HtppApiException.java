package com.android.core.http.exception;

/**
 * The server answered with an HTTP status other than 200.
 */
public class HtppApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public HtppApiException(String message) {
        super(message);
    }

    public HtppApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
