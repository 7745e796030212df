package com.obtenex.app.listener;

/**
 * The choices of the chat user menu.
 */
public interface UserOnMenuListener {
    void onAddBlack();

    void onRemoveBlack();
}
