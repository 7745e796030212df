package com.android.core.util.store;

/**
 * A stored value could not be read back as the type asked for.
 */
public class SharedPreferenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public SharedPreferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
