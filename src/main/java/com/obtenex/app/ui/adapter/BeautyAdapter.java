/*
 * Binds each Beauty post in the adapter's list to an item_beauty row and handles taps on that row.
 * getView reuses rows through a ViewHolder kept in the row's tag. It fills in the avatar,
 * nickname, picture, summary and counts, sends avatar and nickname taps to the user's main page,
 * and sends like taps to saveBeautyPraise. saveBeautyPraise sends the vote in the background and,
 * on success, writes the new count back to the post object, so later binds show it. The post id
 * stored as the like-count tag ties each vote result back to the row that sent it.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.task.AddBeautyVoteTask;
import com.obtenex.app.util.LinkHelper;

public class BeautyAdapter extends BaseCacheListAdapter<Beauty> {
	
	/**
	 * Created once from the constructor's context and used to inflate every new row.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds the animation last loaded in saveBeautyPraise; each successful vote replaces it with a
	 * freshly loaded one.
	 */
	private Animation animation;
	
	public BeautyAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Beauty beauty = list.get(position);
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// views are cached in a holder. Otherwise the holder stored in the tag is reused, so every
		// view below must be reset for the new post.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_beauty, null);
			holder = new ViewHolder();
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.btn_comment = convertView.findViewById(R.id.btn_comment);
			holder.btn_good = convertView.findViewById(R.id.btn_good);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
			holder.tv_good_anim = (TextView) convertView.findViewById(R.id.tv_good_anim);
			holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied to a final local so that the like listener can reach this row's views.
		final ViewHolder clickHolder = holder;
		// Tags the like count with the post id. When a vote returns, saveBeautyPraise compares
		// this tag to tell whether the row still shows the same post after being recycled.
		holder.tv_good_num.setTag(beauty.getId());
		holder.tv_nickname.setText(beauty.getNickname());
		setCacheImage(holder.iv_avatar, beauty.getAvatar(), R.drawable.ic_default_avatar);
		
		holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		
		holder.tv_content.setText(beauty.getSummary());
		setCacheImage(holder.iv_pic, beauty.getPic(), R.drawable.img_default_photo);
		
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showUserMain(context, beauty.getUid()); 
			}
		});
		
		holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showUserMain(context, beauty.getUid()); 
			}
		});
		
		holder.btn_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this bind's post and views. If the row is rebound before the vote
				// returns, the tag check in saveBeautyPraise stops the view update.
				saveBeautyPraise(clickHolder.tv_good_anim, clickHolder.tv_good_num, beauty);
			}
		});
		
		// A zero count shows the button label instead of a number; for example, 0 comments shows
		// text_btn_comment, while 3 comments shows "3".
		if(beauty.getComment_count()>0){
			holder.tv_comment_num.setText("" + beauty.getComment_count());
		}else{
			holder.tv_comment_num.setText(R.string.text_btn_comment);
		}
		if(beauty.getPointlike_count()>0){
			holder.tv_good_num.setText("" + beauty.getPointlike_count());
		}else{
			holder.tv_good_num.setText(R.string.text_btn_good);
		}
		
		// Both branches set the selection because a recycled row may still carry the state of the
		// post it showed before.
		if(beauty.getIs_voted()>0){
			holder.tv_good_num.setSelected(true);
		}else{
			holder.tv_good_num.setSelected(false);
		}
		
		// GONE rather than INVISIBLE, so the badge takes no space in the layout of a non-VIP post.
		if(beauty.getIs_vip()>0){
			holder.iv_vip.setVisibility(View.VISIBLE);
		}else{
			holder.iv_vip.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Sends a vote for the given post. On success it stores the count returned by the server on the
	 * post and, while the row still shows that post, plays the praise animation and shows the
	 * count. onError does nothing, so after a failed vote the row stays as it was.
	 */
	private void saveBeautyPraise(final View view, final TextView tv_good_num, final Beauty beauty){
		AddBeautyVoteTask addVoteMark = new AddBeautyVoteTask(context, beauty.getId());
		addVoteMark.setOnFinishExecute(new AddBeautyVoteTask.AddBeautyVoteOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Beauty> cs) {
				// The post object is updated before the tag check. So even if the row now shows
				// another post, the stored count and vote flag are current when this post is bound
				// again.
				beauty.setPointlike_count(cs.getResultData().getPointlike_count());
				beauty.setIs_voted(1);
				if (!beauty.getId().equals(tv_good_num.getTag())) {
					return;
				}
				animation = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
				view.setVisibility(View.VISIBLE);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// Marks the count as selected when the animation starts, matching how
						// getView shows a post that is already voted.
						view.setVisibility(View.VISIBLE);
						tv_good_num.setSelected(true);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hides the animation view again, so it is visible only while the praise
						// animation runs.
						view.setVisibility(View.GONE);
					}
				});
				
				view.startAnimation(animation);
				// Shows the count returned by the server, not a locally incremented one.
				tv_good_num.setText(""+cs.getResultData().getPointlike_count());
			}

			@Override
			public void onError() {
				
			}
		
		});
		
		addVoteMark.execute();
	}
	
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		private CircularImage iv_avatar;
		private TextView tv_nickname;
		private ImageView iv_pic;
		private TextView tv_content;
		private View btn_comment;
		private View btn_good;
		private TextView tv_comment_num;
		private TextView tv_good_num;
		private TextView tv_good_anim;
		private View iv_vip;
	}
}
