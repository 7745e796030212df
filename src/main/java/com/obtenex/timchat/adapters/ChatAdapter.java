/*
 * Binds each chat Message to a recycled row. The row layout is inflated once and its panels are
 * cached in a ViewHolder kept as the view's tag. The adapter then decides whether the time header
 * shows and hands the holder to the message, which fills its own bubble. Each message is first
 * attached to the shared list, its position and the click listener, so its click handlers report
 * the right row.
 */
package com.obtenex.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.timchat.model.Message;
import com.qcloud.im.utils.DateHelper;

import java.util.List;

/**
 * 聊天界面的消息列表
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final int resourceId;
    /**
     * The same list passed to the ArrayAdapter; messages receive it in attach so they can look
     * across the whole chat.
     */
    private final List<Message> messages;
    private final Message.OnMessageClickListener clickListener;

    public ChatAdapter(Context context, int resource, List<Message> objects, Message.OnMessageClickListener clickListener) {
        super(context, resource, objects);
        resourceId = resource;
        messages = objects;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
            viewHolder.leftMessage = (LinearLayout) convertView.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (LinearLayout) convertView.findViewById(R.id.rightMessage);
            viewHolder.sending = convertView.findViewById(R.id.sending);
            viewHolder.error = convertView.findViewById(R.id.sendError);
            viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
            // Keeping the holder on the row lets a recycled convertView reuse its looked-up
            // children instead of searching for them again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message data = getItem(position);
        // The time shows above the first message and after a gap of more than five minutes.
        long time = data.getMessage().timestamp();
        // Position 0 has no predecessor, so the short-circuit keeps getItem(-1) from being called.
        boolean showTime = position == 0 || DateHelper.LongInterval(time, getItem(position - 1).getMessage().timestamp());
        viewHolder.systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a recycled row never keeps an older
        // time.
        viewHolder.systemMessage.setText(DateHelper.GetStringFormat(time));
        data.attach(messages, position, clickListener);
        data.showMessage(viewHolder, getContext());
        return convertView;
    }

    public static class ViewHolder {
        public View leftPanel;
        public View rightPanel;
        public LinearLayout leftMessage;
        public LinearLayout rightMessage;
        public View sending;
        public View error;
        public TextView systemMessage;
    }
}
