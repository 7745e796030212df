/*
 * Renders each Vote as one row that sets topic one (left) against topic two (right), with a
 * countdown, a vote button and count per side, and winner icons once time has run out. getView
 * reuses recycled rows through a ViewHolder kept in the view tag and fills both sides from the
 * Vote. It then sets the button and icon state from two inputs: whether time remains (lefttime)
 * and whether is_vote is positive. A vote click starts an AddVoteLogTask, and on success a
 * VOTE_REFRESH broadcast is sent instead of the row changing itself.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TimeUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Vote;
import com.obtenex.app.task.AddVoteLogTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

/**
 * getView reads list, context, application and setCacheImage from the base class, so items must be
 * set there before the list is drawn.
 */
public class TopicVoteAdapter extends BaseCacheListAdapter<Vote> {

	private LayoutInflater inflater;

	public TopicVoteAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created below capture this row's Vote; they are reassigned
		// on every bind, so a recycled row never keeps the previous row's Vote.
		final Vote vote = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			// A null root means layout_ attributes on the item layout's root element are not
			// turned into LayoutParams.
			convertView = inflater.inflate(R.layout.item_vote, null);

			holder = new ViewHolder();
			holder.left_topic_view = (View) convertView
					.findViewById(R.id.left_topic_view);
			holder.right_topic_view = (View) convertView
					.findViewById(R.id.right_topic_view);
			holder.tv_left_nickname = (TextView) convertView
					.findViewById(R.id.tv_left_nickname);
			holder.tv_right_nickname = (TextView) convertView
					.findViewById(R.id.tv_right_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_share = (TextView) convertView
					.findViewById(R.id.tv_share);
			holder.tv_left_title = (TextView) convertView
					.findViewById(R.id.tv_left_title);
			holder.tv_left_price = (TextView) convertView
					.findViewById(R.id.tv_left_price);
			holder.tv_left_vote = (TextView) convertView
					.findViewById(R.id.tv_left_vote);
			holder.tv_left_pic = (ImageView) convertView
					.findViewById(R.id.tv_left_pic);
			holder.tv_left_vote_num = (TextView) convertView
					.findViewById(R.id.tv_left_vote_num);
			holder.icon_left_win = (ImageView) convertView
					.findViewById(R.id.icon_left_win);
			holder.tv_right_title = (TextView) convertView
					.findViewById(R.id.tv_right_title);
			holder.tv_right_price = (TextView) convertView
					.findViewById(R.id.tv_right_price);
			holder.tv_right_vote = (TextView) convertView
					.findViewById(R.id.tv_right_vote);
			holder.tv_right_pic = (ImageView) convertView
					.findViewById(R.id.tv_right_pic);
			holder.icon_right_win = (ImageView) convertView
					.findViewById(R.id.icon_right_win);
			holder.tv_right_vote_num = (TextView) convertView
					.findViewById(R.id.tv_right_vote_num);
			// Storing the holder in the tag lets a recycled row skip all of the findViewById
			// lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置倒计时
		holder.tv_time.setText(TimeUtil.getCutBetween(vote.getLefttime()));

		// The left side is filled only when topic one is present, and the right side likewise for
		// topic two.
		if (vote.getOne() != null) {

			holder.tv_left_nickname.setText(vote.getOne().getNickname());
			holder.tv_left_title.setText(vote.getOne().getSummary());
			holder.tv_left_price.setText(vote.getOne().getPrice_source());
			setCacheImage(holder.tv_left_pic, vote.getOne().getPic(),
					R.drawable.img_default_middle);

			holder.left_topic_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LinkHelper.showTopicDetail(context, vote.getOne());
				}
			});

		}

		if (vote.getTwo() != null) {

			holder.tv_right_nickname.setText(vote.getTwo().getNickname());
			holder.tv_right_title.setText(vote.getTwo().getSummary());
			holder.tv_right_price.setText(vote.getTwo().getPrice_source());
			setCacheImage(holder.tv_right_pic, vote.getTwo().getPic(),
					R.drawable.img_default_middle);
			
			holder.right_topic_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LinkHelper.showTopicDetail(context, vote.getTwo());
				}
			});

		}

		// Counts show only while is_vote is positive; the ended branch below shows them again
		// whatever is_vote holds.
		if (vote.getIs_vote() > 0) {

			holder.tv_left_vote_num.setText(getVoteNum(vote.getOne()
					.getVote_count()));
			holder.tv_right_vote_num.setText(getVoteNum(vote.getTwo()
					.getVote_count()));

			holder.tv_left_vote_num.setVisibility(View.VISIBLE);
			holder.tv_right_vote_num.setVisibility(View.VISIBLE);

		} else {
			holder.tv_left_vote_num.setVisibility(View.GONE);
			holder.tv_right_vote_num.setVisibility(View.GONE);
		}

		// Time is over. A winner icon goes to the side with strictly more votes: 5 against 3 shows
		// the left icon, 2 against 7 the right one, and 4 against 4 or 0 against 0 shows neither.
		if (vote.getLefttime() <= 0) {

			if (vote.getOne().getVote_count() <= 0
					&& vote.getTwo().getVote_count() <= 0) {
				holder.icon_left_win.setVisibility(View.GONE);
				holder.icon_right_win.setVisibility(View.GONE);
			} else {

				if (vote.getOne().getVote_count() > vote.getTwo()
						.getVote_count()) {
					holder.icon_left_win.setVisibility(View.VISIBLE);
					holder.icon_right_win.setVisibility(View.GONE);
				} else if (vote.getOne().getVote_count() < vote.getTwo()
						.getVote_count()) {
					holder.icon_left_win.setVisibility(View.GONE);
					holder.icon_right_win.setVisibility(View.VISIBLE);

				} else {
					holder.icon_left_win.setVisibility(View.GONE);
					holder.icon_right_win.setVisibility(View.GONE);
				}
			}
			// Replaces the countdown text set above the side blocks.
			holder.tv_time.setText(R.string.text_vote_over);

			// Both buttons are disabled and relabelled, so no vote can be cast once time is over.
			holder.tv_left_vote.setEnabled(false);
			holder.tv_right_vote.setEnabled(false);

			holder.tv_left_vote.setText(R.string.text_vote_over);
			holder.tv_right_vote.setText(R.string.text_vote_over);

			holder.tv_left_vote_num.setText(getVoteNum(vote.getOne()
					.getVote_count()));
			holder.tv_right_vote_num.setText(getVoteNum(vote.getTwo()
					.getVote_count()));

			holder.tv_left_vote_num.setVisibility(View.VISIBLE);
			holder.tv_right_vote_num.setVisibility(View.VISIBLE);

		} else {
			// Both icons are hidden here because a recycled row may still show an icon from an
			// ended vote.
			holder.icon_left_win.setVisibility(View.GONE);
			holder.icon_right_win.setVisibility(View.GONE);
			if (vote.getIs_vote() > 0) {

				holder.tv_left_vote.setEnabled(false);
				holder.tv_right_vote.setEnabled(false);
				// vote_tid is matched against one_id and then two_id to find the side already
				// voted for; one_id must be non-null, since equals is called on it.
				if (vote.getOne_id().equals(vote.getVote_tid())) {
					holder.tv_left_vote.setText(R.string.text_btn_voted);
					holder.tv_right_vote.setText(R.string.text_btn_vote);
				} else if (vote.getTwo_id().equals(vote.getVote_tid())) {
					holder.tv_left_vote.setText(R.string.text_btn_vote);
					holder.tv_right_vote.setText(R.string.text_btn_voted);
				} else {
					// With no match, both sides show the plain vote label but stay disabled.
					holder.tv_left_vote.setText(R.string.text_btn_vote);
					holder.tv_right_vote.setText(R.string.text_btn_vote);
				}

			} else {

				// Not voted and time left: both buttons are re-enabled, which also undoes a
				// disabled state left on a recycled row.
				holder.tv_left_vote.setEnabled(true);
				holder.tv_right_vote.setEnabled(true);

				holder.tv_left_vote.setText(R.string.text_btn_vote);
				holder.tv_right_vote.setText(R.string.text_btn_vote);
			}
		}

		holder.tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Voting requires a logged-in user, meaning getLoginUser() is non-null. This sends the left
		// topic's id with the vote id. On success the row itself is not changed; a toast is shown
		// and the VOTE_REFRESH action is broadcast. The context must be an Activity for that cast.
		holder.tv_left_vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((ObteNexApplication) application).getLoginUser() != null) {
					AddVoteLogTask addVoteLogTask = new AddVoteLogTask(context,
							vote.getOne_id(), vote.getId());

					addVoteLogTask
							.setOnFinishExecute(new AddVoteLogTask.AddVoteLogTaskOnFinishExecute() {

								@Override
								public void onSuccess(CommonResult<String> cs) {

									ActivityUtil.showToastResView(context,
											R.layout.toast_vote);
									UIHelper.sendBroadcast(
											(Activity) context,
											"com.obtenex.app.action.VOTE_REFRESH");
								}

								@Override
								public void onError() {

								}
							});

					addVoteLogTask.execute();
				} else {
					ActivityUtil.showToast(context, R.string.text_no_login);
				}

			}
		});

		// Same flow as the left button, but it sends two_id, so the vote goes to the right topic.
		holder.tv_right_vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((ObteNexApplication) application).getLoginUser() != null) {
					AddVoteLogTask addVoteLogTask = new AddVoteLogTask(context,
							vote.getTwo_id(), vote.getId());

					addVoteLogTask
							.setOnFinishExecute(new AddVoteLogTask.AddVoteLogTaskOnFinishExecute() {

								@Override
								public void onSuccess(CommonResult<String> cs) {

									ActivityUtil.showToastResView(context,
											R.layout.toast_vote);
									UIHelper.sendBroadcast(
											(Activity) context,
											"com.obtenex.app.action.VOTE_REFRESH");
								}

								@Override
								public void onError() {

								}
							});

					addVoteLogTask.execute();

				} else {
					ActivityUtil.showToast(context, R.string.text_no_login);
				}

			}
		});
		return convertView;
	}

	/**
	 * Appends the 票 suffix to the count as given, for example "12" becomes "12票".
	 */
	private String getVoteNum(String num) {
		return num + "票";
	}

	/**
	 * Same suffix for an int count: 12 becomes "12票".
	 */
	private String getVoteNum(int num) {
		return num + "票";
	}

	/**
	 * Holds the looked-up child views of one row so getView can rebind them without searching the
	 * layout again.
	 */
	private static class ViewHolder {

		private View left_topic_view;

		private View right_topic_view;

		private TextView tv_left_nickname;

		private TextView tv_right_nickname;

		private TextView tv_time;

		private TextView tv_share;

		private TextView tv_left_title;

		private TextView tv_left_price;

		private TextView tv_left_vote;

		private ImageView tv_left_pic;

		private TextView tv_left_vote_num;

		private ImageView icon_left_win;

		private TextView tv_right_title;

		private TextView tv_right_price;

		private TextView tv_right_vote;

		private ImageView tv_right_pic;

		private ImageView icon_right_win;

		private TextView tv_right_vote_num;
	}

}
