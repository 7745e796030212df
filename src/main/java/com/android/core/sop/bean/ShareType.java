/*
 * Lists the kinds of share content, each with a lowercase label that toString returns; WXEntryApp
 * uses that label as the prefix of its transaction id.
 */
package com.android.core.sop.bean;

public enum ShareType {
    VIDEO("video"),// 视频
    IMG("img"),// 图片
    TXT("text"),// 文本
    MUSIC("music"),
    WEBPAGE("webpage"),
    APPDATA("appdata"),
    EMOJI("emoji"),
    VOICE("voice");

    private String name;

    private ShareType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
