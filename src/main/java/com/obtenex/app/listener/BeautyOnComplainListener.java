package com.obtenex.app.listener;

/**
 * The choice of the show photo menu: remove.
 */
public interface BeautyOnComplainListener {
    void onBeautyRemove();
}
