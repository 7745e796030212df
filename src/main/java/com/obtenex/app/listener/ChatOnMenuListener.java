package com.obtenex.app.listener;

/**
 * The choices of a chat message menu: copy and delete.
 */
public interface ChatOnMenuListener {
    void onCopy();

    void onDelete();
}
