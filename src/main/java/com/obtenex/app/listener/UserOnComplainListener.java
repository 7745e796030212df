package com.obtenex.app.listener;

/**
 * The admin choices of the user menu: lock and unlock.
 */
public interface UserOnComplainListener {
    void onUserLock();

    void onUserUnLock();
}
