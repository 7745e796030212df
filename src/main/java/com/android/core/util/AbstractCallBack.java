/*
 * Declares one abstract no-argument method, doCallBack, for subclasses to implement as a callback.
 */
package com.android.core.util;

public abstract class AbstractCallBack {

    public abstract void doCallBack();
}
