package com.android.core.http.exception;

/**
 * No network, or the connection to the server failed.
 */
public class NetworkUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }

    public NetworkUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
