/*
 * Binds FriendUser items to rows of the platform's one-line list layout, each row showing the
 * user's nickname.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.bean.FriendUser;

/**
 * Blocked users: a row shows the user's nickname.
 */
public class BlackAdapter extends BaseListAdapter<FriendUser> {

	public BlackAdapter(Context context, boolean isMe) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one comes from simple_list_item_1, whose root
		// is a TextView, so the cast holds either way.
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).getNickname());
		return row;
	}
}
