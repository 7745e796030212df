/*
 * Callback receiving a clicked span's url along with type and item strings.
 */
package com.qcloud.im.listener;

public interface UrlClickableSpanListener {
    public void onClick(String url, String type, String item);
}
