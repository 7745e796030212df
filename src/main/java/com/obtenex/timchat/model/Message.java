package com.obtenex.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.timchat.adapters.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.List;

/**
 * 消息：一条IM消息在聊天列表中的显示
 */
public abstract class Message {

    protected TIMMessage message;
    /** The chat's whole message list, used to browse its images. */
    protected List<Message> messages;
    /** Position of this message in the chat list. */
    protected int position;
    protected OnMessageClickListener clickListener;

    /**
     * 消息点击回调
     */
    public interface OnMessageClickListener {
        void onImageViewClick(int position, List<String> pics);

        void onImageViewClick(String pic);

        void onMessageClick(View view, int position, TIMMessage message);

        void onCustomClick(CustomObject custom);
    }

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /** Binds the message to its row of the chat list. */
    public void attach(List<Message> messages, int position, OnMessageClickListener clickListener) {
        this.messages = messages;
        this.position = position;
        this.clickListener = clickListener;
    }

    /**
     * 显示消息: by default its summary as text, for the kinds of messages this app only names.
     */
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showText(viewHolder, context, getSummary());
    }

    /**
     * 消息摘要，会话列表中显示
     */
    public abstract String getSummary();

    /**
     * 保存消息内容到本地，只有图片消息可以保存
     */
    public void save() {
    }

    /** The bubble on the sender's side; the other side's row is hidden. */
    protected LinearLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        return isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    /** Empties the bubble; a long click on it then reports this message. */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        LinearLayout bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onMessageClick(v, position, message);
                }
                return true;
            }
        });
    }

    /** Shows the sending progress or the failure mark of one's own message. */
    protected void showStatus(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.sending.setVisibility(isSelf() && message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(isSelf() && message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    /** Shows text in the bubble, for the kinds of messages this app only names. */
    protected void showText(ChatAdapter.ViewHolder viewHolder, Context context, CharSequence text) {
        clearView(viewHolder);
        TextView tv = new TextView(context);
        tv.setText(text);
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }
}
