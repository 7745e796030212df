/*
 * A received file message, shown only as a fixed summary text through Message's default text
 * display.
 */
package com.obtenex.timchat.model;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.tencent.TIMMessage;

/**
 * 文件消息：本应用不发送，收到时显示摘要
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        return ObteNexApplication.getContext().getString(R.string.summary_file);
    }
}
