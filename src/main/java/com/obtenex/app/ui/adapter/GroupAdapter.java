/*
 * Lists groups split by section headers: items carrying a section label render as a plain label
 * row, and all others as a group card with icon, name, intro, topic counts and a follow button.
 * getItemViewType decides the kind, getView binds it, and isEnabled keeps label rows from being
 * selectable. Tapping the follow button either sends a user who is not logged in to the login
 * screen or runs a FollowedGroupTask for that group. On success a GROUP_REFRESH GroupEvent goes to
 * the EventBus given through setEventBus, if one was set; on failure a toast is shown.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.event.GroupEvent;
import com.obtenex.app.task.FollowedGroupTask;
import com.obtenex.app.util.LinkHelper;

import de.greenrobot.event.EventBus;

public class GroupAdapter
extends BaseCacheListAdapter<Group>
{
    /**
     * Optional; when null, a successful follow posts nothing, so nothing in this adapter triggers
     * a reload.
     */
    private EventBus eventBus;
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    public GroupAdapter(Context context) {
        super(context);
    }

    public EventBus getEventBus() {
        return this.eventBus;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ViewHolder1 viewHolder1 = null;
        int type = getItemViewType(position);
        // Both holders are made for a fresh view, but only the one for this row kind is filled and
        // stored as the tag, so reuse depends on the list returning views of the same type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder1 = new ViewHolder1();
            if (type == 0) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_group_section, parent, false);
                viewHolder1.section_label = ((TextView)convertView.findViewById(R.id.tv_name));
                convertView.setTag(viewHolder1);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_group, parent, false);
                viewHolder.iv_icon = ((ImageView)convertView.findViewById(R.id.iv_icon));
                viewHolder.tv_name = ((TextView)convertView.findViewById(R.id.tv_name));
                viewHolder.tv_intro = ((TextView)convertView.findViewById(R.id.tv_intro));
                viewHolder.tv_data = ((TextView)convertView.findViewById(R.id.tv_data));
                viewHolder.group_subscribe = ((ImageView)convertView.findViewById(R.id.group_subscribe));
                convertView.setTag(viewHolder);
            }
        } else if (type == 0) {
            viewHolder1 = (ViewHolder1)convertView.getTag();
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final Group group = getItem(position);
        if (type == 0) {
            viewHolder1.section_label.setText(group.getSection_label());
        } else {
            viewHolder.tv_name.setText(group.getName());
            viewHolder.tv_intro.setText(group.getIntro());
            // Both counts are formatted into the string resource, and the result goes through
            // Html.fromHtml, so any markup in the resource is rendered rather than shown as text.
            String note = this.context.getResources().getString(R.string.text_group_topic_num_all,
                    Integer.valueOf(group.getTopic_num()), Integer.valueOf(group.getToday_num()));
            viewHolder.tv_data.setText(Html.fromHtml(note));
            setCacheImage(viewHolder.iv_icon, group.getIcon(), R.drawable.img_default_group);
            // Followed groups hide the button. Otherwise the listener is set again on every bind,
            // so that it captures the group now at this position and not one left over from a
            // recycled view.
            if (group.getIs_followed() > 0) {
                viewHolder.group_subscribe.setVisibility(View.GONE);
            } else {
                viewHolder.group_subscribe.setVisibility(View.VISIBLE);
                viewHolder.group_subscribe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The adapter's context is cast to Activity here, so the adapter must be
                        // built with an Activity wherever follow buttons can be tapped.
                        if (((ObteNexApplication)GroupAdapter.this.application).getLoginUser() == null) {
                            LinkHelper.showUserLogin((Activity)GroupAdapter.this.context, 34);
                        } else {
                            FollowedGroupTask followedGroupTask = new FollowedGroupTask(GroupAdapter.this.context, group.getId());
                            followedGroupTask.setOnFinishExecute(new FollowedGroupTask.FollowedGroupTaskOnFinishExecute() {

                                @Override
                                public void onSuccess(CommonResult<String> cs) {
                                    // Nothing in this callback changes the group or the row; the
                                    // button only disappears if a subscriber to the posted event
                                    // reloads the data with the group marked as followed.
                                    if (GroupAdapter.this.eventBus != null) {
                                        GroupAdapter.this.eventBus.post(new GroupEvent("com.obtenex.app.action.GROUP_REFRESH"));
                                    }
                                }

                                @Override
                                public void onError() {
                                    ActivityUtil.showToast(GroupAdapter.this.context, R.string.text_group_feed_error);
                                }
                            });
                            followedGroupTask.execute();
                        }
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A section label is no group: tapping or pressing it does nothing.
        return getItemViewType(position) != 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows default to kind 1, the group card, and a non-empty section label makes the row kind
        // 0; the count of 2 from getViewTypeCount covers exactly these two kinds.
        int type = 1;
        Group group = getItem(position);
        if (!TextUtils.isEmpty(group.getSection_label())) {
            type = 0;
        } else if (group.getType() == 1) {
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class ViewHolder {
        private ImageView group_subscribe;
        private ImageView iv_icon;
        private TextView tv_data;
        private TextView tv_intro;
        private TextView tv_name;
    }

    private static class ViewHolder1 {
        TextView section_label;
    }

}
