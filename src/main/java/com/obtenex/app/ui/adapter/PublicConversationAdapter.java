/*
 * Shows the title of each PublicConversation in a row whose root view is a TextView, inflating a
 * row only when none is recycled.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.PublicConversation;

/**
 * Public message channels above the conversations, one title per row.
 */
public class PublicConversationAdapter extends BaseListAdapter<PublicConversation> {

	public PublicConversationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast below requires the root of screens_adapters_item_public_conversation to be a
		// TextView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_public_conversation, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
