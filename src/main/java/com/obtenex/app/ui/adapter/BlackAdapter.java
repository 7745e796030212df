package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.util.ActivityUtil;
import com.android.core.util.DialogUtil;
import com.android.core.view.CircularImage;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.util.LinkHelper;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;

import java.util.Collections;
import java.util.List;

/**
 * Blocked users. With isMe set (the user's own list) each row has an unblock button that, once
 * confirmed, takes the user off the IM blacklist and the row off the list.
 */
public class BlackAdapter extends BaseCacheListAdapter<FriendUser> {

	private boolean isMe;

	public BlackAdapter(Context context, boolean isMe) {
		super(context);
		this.isMe = isMe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_black, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.btn_remove = convertView.findViewById(R.id.btn_remove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendUser user = getItem(position);
		holder.tv_nickname.setText(user.getNickname());
		ImageUtils.setCacheImage(context, holder.iv_avatar, user.getAvatar(), 2, R.drawable.ic_default_avatar);
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkHelper.showUserMain(context, user.getUid());
			}
		});
		holder.btn_remove.setVisibility(isMe ? View.VISIBLE : View.GONE);
		holder.btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showConfrimDialog(context, R.string.text_confirm_del_black, R.string.text_ok,
						new ConfirmDialogListener() {

							@Override
							public void onPositive(DialogInterface dialog) {
								removeBlack(user);
							}

							@Override
							public void onNegative(DialogInterface dialog) {
							}
						});
			}
		});
		return convertView;
	}

	private void removeBlack(final FriendUser user) {
		FriendshipManagerPresenter.delBlackList(Collections.singletonList(user.getUid()),
				new TIMValueCallBack<List<TIMFriendResult>>() {

					@Override
					public void onError(int code, String desc) {
						ActivityUtil.showToast(context, R.string.text_del_black_error);
					}

					@Override
					public void onSuccess(List<TIMFriendResult> results) {
						if (results.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
							list.remove(user);
							notifyDataSetChanged();
							ActivityUtil.showToast(context, R.string.text_del_black_ok);
						}
					}
				});
	}

	private static class ViewHolder {
		private CircularImage iv_avatar;
		private TextView tv_nickname;
		private View btn_remove;
	}
}
