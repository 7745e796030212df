package com.android.core.http.exception;

/**
 * The server's body is not the JSON that was expected.
 */
public class HttpParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpParseException(String message) {
        super(message);
    }

    public HttpParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
