/*
 * Adapter that binds each bid comment to a row through a recycled view holder. It picks a status
 * label from the row's position and the auction status set by setStatus. Rows follow the order of
 * the adapter's items, so the first row is the top bid only if the caller supplies the items that
 * way. setStatus should be called before the list is drawn.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;

/**
 * Bid log of an auction, highest bid first: bidder, price and time. The first row is marked as
 * leading, or as won once the auction is sold (status 3); the others as outbid.
 */
public class BidLogAdapter extends BaseCacheListAdapter<Comment> {

	/** Status of the auction: 2 unsold, 3 sold, else still running. */
	private int status;

	public BidLogAdapter(Context context) {
		super(context);
	}

	/**
	 * Affects only later bindings; rows already on screen keep their label until they are bound
	 * again.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_bid_log, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = getItem(position);
		holder.tv_nickname.setText(comment.getNickname());
		holder.tv_time.setText(TimeUtil.toTime(comment.getAdd_time()));
		holder.tv_price.setText(CommonUtil.formatPrice(comment.getOffer_price()));
		ImageUtils.setCacheImage(context, holder.iv_avatar, comment.getAvatar(), 2, R.drawable.ic_default_avatar);
		// The default is outbid; only position 0 can get a different label.
		int statusText = R.string.screens_adapters_bid_out;
		// Worked cases for the first row: status 3 gives won, status 2 keeps outbid, and any other
		// value, such as 1, gives leading. Every later row stays outbid.
		if (position == 0 && status == 3) {
			statusText = R.string.screens_adapters_bid_won;
		} else if (position == 0 && status != 2) {
			statusText = R.string.screens_adapters_bid_lead;
		}
		holder.tv_status.setText(statusText);
		// Outbid rows are gray, and won and leading rows are blue; the choice is made by comparing
		// the chosen string id.
		holder.tv_status.setTextColor(context.getResources().getColor(
				statusText == R.string.screens_adapters_bid_out ? R.color.gray : R.color.blue_normal));
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anonymous bids do not link to the bidder's page.
				if (comment.getIs_anonymous() == 0) {
					LinkHelper.showUserMain(context, comment.getUid());
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private CircularImage iv_avatar;
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_price;
		private TextView tv_status;
	}
}
