/*
 * Renders a ranked list of users into item_top_user rows, caching each row's views in a ViewHolder
 * stored in the row's tag. A row shows a rank badge, the nickname, the avatar loaded through the
 * image cache, a stat line chosen by type, a VIP mark and a follow toggle. The toggle's selected
 * state mirrors whether the user is followed. Tapping it while logged in runs the add or remove
 * task, and the task's success callback flips the toggle and broadcasts UPDATE_TOPUSERLIST with
 * the type. The logged-in user captured at construction decides which row hides its follow button.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.AddFollowTask;
import com.obtenex.app.task.RemoveFollowTask;
import com.obtenex.app.util.LinkHelper;

public class TopUserAdapter extends BaseCacheListAdapter<FriendUser> {
    private LayoutInflater inflater;
    /**
     * A value of 1 shows the integral text, and any other value shows the fans count. The
     * constructor always replaces this default.
     */
    private int type = 1;
    private User curUser;

    public TopUserAdapter(Context context, int type) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        // The login user is read only once, here. The click handler reads it again at tap time, so
        // after a later login, follow taps work but the own-row hiding still uses this value.
        this.curUser = ((ObteNexApplication) application).getLoginUser();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder kept
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_top_user, null);
            holder = new ViewHolder();
            holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
            holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_follow = (ImageView) convertView.findViewById(R.id.iv_follow);
            holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FriendUser user = list.get(position);
        holder.tv_nickname.setText(user.getNickname());
        // Ranks above 2 show their number as text, and ranks up to 2 show the layout's image
        // instead. For example, sortnum 5 shows "5", while sortnum 1 shows the icon, since no
        // image is set here.
        if (user.getSortnum() > 2) {
            holder.tv_sign.setText("" + user.getSortnum());
            holder.tv_sign.setVisibility(View.VISIBLE);
            holder.iv_sign.setVisibility(View.GONE);
        } else {
            holder.tv_sign.setVisibility(View.GONE);
            holder.iv_sign.setVisibility(View.VISIBLE);
        }

        if (type == 1) {
            String str = context.getResources().getString(R.string.text_user_integral, user.getIntegral());
            holder.tv_content.setText(str);
        } else {
            // The label text comes before the fans count.
            holder.tv_content.setText("粉丝：" + user.getFans_count());
        }

        setCacheImage(holder.iv_avatar, user.getAvatar(), R.drawable.ic_default_avatar);
        // The listeners are set again on every bind so that a recycled row opens the page of the
        // user it now shows.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkHelper.showUserMain(context, user.getUid());
            }
        });
        holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkHelper.showUserMain(context, user.getUid());
            }
        });

        // Both branches set the state because a recycled row keeps the selection left over from
        // its previous user.
        if (user.getIs_follow() > 0) {
            holder.iv_follow.setSelected(true);
        } else {
            holder.iv_follow.setSelected(false);
        }

        // With no logged-in user at construction, every row shows the follow button.
        if (curUser != null) {
            if (curUser.getId().equals(user.getUid())) {
                holder.iv_follow.setVisibility(View.GONE);
            } else {
                holder.iv_follow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_follow.setVisibility(View.VISIBLE);
        }

        if (user.getIs_vip() > 0) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }

        // A final copy of the holder is needed for the anonymous listener. Reading isSelected at
        // tap time picks up earlier successful toggles.
        final ViewHolder itemHolder = holder;
        holder.iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ObteNexApplication) application).getLoginUser() != null) {
                    // The choice between unfollow and follow is based on the view's selected
                    // state, not on the user's is_follow value, because the success callbacks
                    // update the view and not the FriendUser.
                    if (itemHolder.iv_follow.isSelected()) {
                        //取消关注
                        removeFollow(itemHolder.iv_follow, user.getUid());
                    } else {
                        addFollow(itemHolder.iv_follow, user.getUid());
                    }
                } else {
                    ActivityUtil.showToast(context, R.string.text_nologin);
                }
            }
        });
        return convertView;
    }


    /**
     * 取消关注
     */
    private void removeFollow(final ImageView iv_follow, String uid) {
        // The task is built per tap and executed at the end, after its callback is registered.
        RemoveFollowTask removeFollowTask = new RemoveFollowTask(context, uid);
        removeFollowTask.setOnFinishExecute(new RemoveFollowTask.RemoveFollowTaskOnFinishExecute() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonResult<User> cs) {
                // The toggle is cleared only after the server call succeeds.
                iv_follow.setSelected(false);
                //广播更新TopUserList
                Intent intent = new Intent("com.obtenex.app.action.UPDATE_TOPUSERLIST");
                // The type lets receivers know which ranking list to refresh.
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
        });
        removeFollowTask.execute();
    }

    /**
     * 添加关注
     *
     * @param follow_uid
     */
    private void addFollow(final ImageView iv_follow, String follow_uid) {
        AddFollowTask addFollowTask = new AddFollowTask(context, follow_uid);
        addFollowTask.setOnFinishExecute(new AddFollowTask.AddFollowTaskOnFinishExecute() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonResult<User> cs) {
                // The toggle is selected only after the follow call succeeds. It sends the same
                // broadcast that removeFollow sends.
                iv_follow.setSelected(true);
                //广播更新TopUserList
                Intent intent = new Intent("com.obtenex.app.action.UPDATE_TOPUSERLIST");
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
        });
        addFollowTask.execute();
    }

    /**
     * Item View Holder
     */
    private static class ViewHolder {
        private ImageView iv_follow, iv_sign;
        private CircularImage iv_avatar;
        private TextView tv_nickname, tv_sign, tv_content;
        private View iv_vip;
    }
}
