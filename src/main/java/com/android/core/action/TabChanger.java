/*
 * Callback that TabChangeReceiver invokes with a broadcast's tab index.
 */
package com.android.core.action;

public interface TabChanger {

    public void changeTab(int index);
}
