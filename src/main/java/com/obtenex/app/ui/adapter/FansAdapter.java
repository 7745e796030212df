/*
 * Lists users with an avatar, nickname, VIP badge and follow toggle. getView binds each
 * FriendUser. A tap on the toggle flips the item's is_follow flag at once, then AddFollow or
 * removeFollow runs the matching task. Their callbacks change the button only if it still shows
 * the same user; on error, setFollowFlag puts the old flag back in the list. The logged-in user is
 * read once in the constructor to hide the toggle on that user's own row.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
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
import com.dorvavia.util.ImageUtils;

/**
 * My Fans
 * 
 */
public class FansAdapter extends BaseCacheListAdapter<FriendUser> {

    private LayoutInflater inflater;

    private boolean isFans = false;

    /**
     * Captured once at construction; while it is null, the toggle is shown on every row.
     */
    private User curUser;

    public FansAdapter(Context context, boolean isFans) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.isFans = isFans;
        curUser = ((ObteNexApplication) application).getLoginUser();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_follow_user, null);
            holder = new ViewHolder();
            holder.iv_avatar = (CircularImage) convertView.findViewById(
                    R.id.iv_avatar);
            holder.iv_vip = convertView.findViewById(R.id.iv_vip);
            holder.tv_nickname = (TextView) convertView.findViewById(
                    R.id.tv_nickname);
            holder.btn_follow = (ImageView) convertView.findViewById(
                    R.id.btn_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendUser user = list.get(position);

        holder.tv_nickname.setText(user.getNickname());
        ImageUtils.setCacheImage(context, holder.iv_avatar, user.getAvatar(),
                2, R.drawable.ic_default_avatar);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinkHelper.showUserMain(context, user.getUid());
            }
        });
        holder.tv_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinkHelper.showUserMain(context, user.getUid());
            }
        });

        // The uid tag records which user this recycled button currently shows. The task callbacks
        // compare against it before changing the selection.
        holder.btn_follow.setTag(user.getUid());
        // Selected means the user is followed, that is, is_follow is greater than 0.
        if (user.getIs_follow() > 0) {
            holder.btn_follow.setSelected(true);
        } else {
            holder.btn_follow.setSelected(false);
        }
        // The logged-in user's own row hides the toggle, since a user cannot follow themselves
        // here.
        if (curUser != null) {
            if (curUser.getId().equals(user.getUid())) {
                holder.btn_follow.setVisibility(View.GONE);
            } else {
                holder.btn_follow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.btn_follow.setVisibility(View.VISIBLE);
        }

        if (user.getIs_vip() > 0) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }
        // A final copy is needed so that the click listener can reach this row's button.
        final ViewHolder viewHolder = holder;
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap uses the button's selected state, not the flag, to pick the direction.
                // The flag is flipped before the request so that a rebind shows the new state. The
                // button's selection itself changes only in the success callback.
                if (((ObteNexApplication) application).getLoginUser() != null) {
                    if (viewHolder.btn_follow.isSelected()) {
                        user.setIs_follow(0);
                        removeFollow(context, viewHolder.btn_follow,
                                user.getUid());
                    } else {
                        user.setIs_follow(1);
                        AddFollow(context, viewHolder.btn_follow, user.getUid());
                    }
                } else {
                    // Without a logged-in user, the tap only shows text_nologin, and neither the
                    // flag nor the button changes.
                    ActivityUtil.showToast(context, R.string.text_nologin);
                }
            }
        });
        return convertView;
    }

    private final static class ViewHolder {
        private CircularImage iv_avatar;
        private View iv_vip;
        private TextView tv_nickname;
        private TextView tv_content;
        private ImageView btn_follow;
    }

    /**
     * On success the button is marked selected if it still shows this user; onError reverts the
     * item's is_follow flag.
     */
    private void AddFollow(Context context, final ImageView iv,
            final String uid) {
        // uid is final so that the callbacks can match it against the button's tag. For example,
        // if the row is recycled to show user B before the request for user A ends, A's result
        // leaves B's button unchanged.
        AddFollowTask addFollowTask = new AddFollowTask(context, uid);
        addFollowTask
                .setOnFinishExecute(new AddFollowTask.AddFollowTaskOnFinishExecute() {

                    @Override
                    public void onSuccess(CommonResult<User> cs) {
                        if (uid.equals(iv.getTag())) {
                            iv.setSelected(true);
                        }
                    }

                    @Override
                    public void onError() {
                        setFollowFlag(uid, 0);
                    }
                });
        addFollowTask.execute();
    }

    /**
     * On success the button is marked unselected if it still shows this user; onError reverts the
     * item's is_follow flag.
     */
    private void removeFollow(Context context, final ImageView tv_follow,
            final String uid) {
        // Mirrors AddFollow: the same tag check guards the selection, and a failure sets the flag
        // back to 1.
        RemoveFollowTask removeFollowTask = new RemoveFollowTask(context, uid);
        removeFollowTask
                .setOnFinishExecute(
                        new RemoveFollowTask.RemoveFollowTaskOnFinishExecute() {

                            @Override
                            public void onSuccess(CommonResult<User> cs) {
                                if (uid.equals(tv_follow.getTag())) {
                                    tv_follow.setSelected(false);
                                }
                            }

                            @Override
                            public void onError() {
                                setFollowFlag(uid, 1);
                            }
                        });
        removeFollowTask.execute();
    }

    /**
     * Sets the flag on every list entry with this uid, so duplicate entries for one user stay
     * consistent. No redraw is requested here, so the change appears the next time getView binds
     * the row.
     */
    private void setFollowFlag(String uid, int isFollow) {
        for (int i = 0; i < list.size(); i++) {
            if (uid.equals(list.get(i).getUid())) {
                list.get(i).setIs_follow(isFollow);
            }
        }
    }
}
