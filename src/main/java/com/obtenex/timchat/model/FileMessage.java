package com.obtenex.timchat.model;

import android.content.Context;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.timchat.adapters.ChatAdapter;
import com.tencent.TIMMessage;

/**
 * 文件消息：本应用不发送，收到时显示摘要
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showText(viewHolder, context, getSummary());
    }

    @Override
    public String getSummary() {
        return ObteNexApplication.getContext().getString(R.string.summary_file);
    }
}
