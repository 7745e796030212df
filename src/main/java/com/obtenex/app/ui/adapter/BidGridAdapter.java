/*
 * Adapter in which each cell is the inflated layout's root view itself, used directly as a
 * CircularImage with no holder and filled with the bidder's avatar.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.view.CircularImage;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.util.LinkHelper;

/**
 * Avatars of the latest bidders in one row; a tap opens the bidder's page unless the bid is
 * anonymous.
 */
public class BidGridAdapter extends BaseCacheListAdapter<Comment> {

	public BidGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_bid_grid, parent, false);
		}
		final Comment comment = getItem(position);
		// Casting the whole row works only while the layout's root element is a CircularImage.
		CircularImage iv_avatar = (CircularImage) convertView;
		// The 2 passed here is the same value BidLogAdapter uses for bidder avatars.
		ImageUtils.setCacheImage(context, iv_avatar, comment.getAvatar(), 2, R.drawable.ic_default_avatar);
		// The listener is replaced on every bind, so a reused cell follows the current comment.
		// is_anonymous 0 is the only value that opens the page.
		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (comment.getIs_anonymous() == 0) {
					LinkHelper.showUserMain(context, comment.getUid());
				}
			}
		});
		return convertView;
	}
}
