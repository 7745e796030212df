package com.android.core.util.store;

import java.io.Serializable;

/**
 * An item kept in a stored list; isSame tells whether two items stand for the same entry.
 */
public abstract class SharedPreferencesDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract boolean isSame(T data);
}
