/*
 * Fills each row of the conversation list from a Conversation: an avatar loaded through Glide with
 * a default picture, the name, the last message summary, the formatted time and an unread badge.
 * Rows are recycled but their children are looked up by id on every call, since no holder is kept.
 */
package com.obtenex.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.timchat.model.Conversation;
import com.qcloud.im.utils.DateHelper;

import java.util.List;

/**
 * 会话列表：头像、名称、最后一条消息、时间与未读数
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    private final int resourceId;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        Conversation data = getItem(position);
        ImageUtils.setCacheGlide(getContext(), (ImageView) convertView.findViewById(R.id.iv_avatar), data.getAvatar(), R.drawable.ic_default_avatar);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(data.getName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(data.getLastMessageSummary());
        // A time of 0 means the conversation has no message, so the field is left empty instead of
        // formatting the epoch.
        long time = data.getLastMessageTime();
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(time > 0 ? DateHelper.GetStringFormat(time) : "");
        // The badge shows at most 99 and hides when nothing is unread.
        long unread = data.getUnreadNum();
        TextView num = (TextView) convertView.findViewById(R.id.tv_num);
        num.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // For example, 150 unread shows 99 and 5 shows 5; the text is set even when the badge is
        // hidden.
        num.setText(String.valueOf(Math.min(unread, 99)));
        return convertView;
    }
}
