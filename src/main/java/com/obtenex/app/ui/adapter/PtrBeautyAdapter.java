/*
 * Binds Beauty posts to recycled rows showing the avatar, nickname, thumbnail, summary, comment
 * count, like count and VIP badge. Tapping the avatar or nickname opens the poster's page, the
 * comment button opens the post detail, and the like button starts AddBeautyVoteTask through
 * saveBeautyPraise. When the vote succeeds, the callback stores the new count and voted flag on
 * the list item found by id. It changes the row's like count only if that TextView's tag still
 * holds the same id, because the row may have been rebound to another item while the task ran.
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
import com.android.core.util.DisplayUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.pinterest.ScaleImageView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.task.AddBeautyVoteTask;
import com.obtenex.app.util.LinkHelper;

public class PtrBeautyAdapter extends BaseCacheListAdapter<Beauty> {

    private LayoutInflater inflater;
    private int columnWidth = 0;
    /**
     * One animation object is shared by all rows and replaced on each successful vote; its
     * listener selects the count view of the row that vote was made from.
     */
    private Animation animation;

    public PtrBeautyAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Half the screen width, less 10 dp converted to pixels by DisplayUtil.
        columnWidth = ((ObteNexApplication) application).getScreenWidth() / 2 - DisplayUtil.dip2px(context, 10.0F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Copied into a final local so the click handlers below can read the position.
        final int curPosition = position;
        ViewHolder holder = null;
        final Beauty beauty = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ptr_beauty, null);
            holder = new ViewHolder();
            holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.iv_pic = (ScaleImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.btn_comment = (View) convertView.findViewById(R.id.btn_comment);
            holder.btn_good = (View) convertView.findViewById(R.id.btn_good);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.tv_good_anim = (TextView) convertView.findViewById(R.id.tv_good_anim);

            holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_nickname.setText(beauty.getNickname());
        setCacheImage(holder.iv_avatar, beauty.getAvatar(), R.drawable.ic_default_avatar);
        holder.tv_content.setText(beauty.getSummary());
        // The scale type is reset on every bind, so a reused image view always stretches the
        // thumbnail to its bounds.
        holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        setCacheImage(holder.iv_pic, beauty.getThumb_pic(), R.drawable.img_default_beauty);

        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LinkHelper.showUserMain(context, beauty.getUid());
            }
        });

        holder.tv_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinkHelper.showUserMain(context, beauty.getUid());
            }
        });

        holder.btn_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the list again at the captured index when clicked rather than using the
                // bound item, so the detail opened is whatever item sits at that index then.
                Beauty beauty = list.get(curPosition);
                LinkHelper.showBeautyDetail(context, beauty, true);
            }
        });

        // The holder is copied to a final local so the like handler can pass its views to
        // saveBeautyPraise.
        final ViewHolder finalHolder = holder;
        holder.btn_good.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveBeautyPraise(curPosition, finalHolder.tv_good_anim, finalHolder.tv_good_num, beauty.getId());
            }
        });

        holder.tv_comment_num.setText("" + beauty.getComment_count());
        // The tag is set to the item id on every bind; the vote callback compares it with the
        // voted id to tell whether this row still shows that item.
        holder.tv_good_num.setTag(beauty.getId());
        // A like count of 0 or less shows the text_btn_good label instead of a number.
        if (beauty.getPointlike_count() > 0) {
            holder.tv_good_num.setText("" + beauty.getPointlike_count());
        } else {
            holder.tv_good_num.setText(R.string.text_btn_good);
        }

        // The selected state is set both ways so a reused row never keeps the voted look from its
        // previous item.
        if (beauty.getIs_voted() > 0) {
            holder.tv_good_num.setSelected(true);
        } else {
            holder.tv_good_num.setSelected(false);
        }

        
        // The VIP badge shows only when is_vip is positive, and is hidden otherwise so it does not
        // carry over between rows.
        if(beauty.getIs_vip()>0){
            holder.iv_vip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_vip.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * Sends a vote for bid and returns at once; onError does nothing, so on failure the row and
     * the item keep their old count and voted state.
     */
    private void saveBeautyPraise(final int position, final View view, final TextView numView, final String bid) {
        AddBeautyVoteTask addVoteMark = new AddBeautyVoteTask(context, bid);
        addVoteMark.setOnFinishExecute(new AddBeautyVoteTask.AddBeautyVoteOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<Beauty> cs) {
                // A new animation is loaded per success, and the count view turns selected only
                // when that animation starts, which happens just when the row still matches.
                animation = AnimationUtils.loadAnimation(context, R.anim.like_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        numView.setSelected(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                // The list item is looked up by id when the vote returns, and the row is only
                // changed if it still shows that item.
                Beauty beauty = null;
                for (int i = 0; i < list.size(); i++) {
                    if (bid.equals(list.get(i).getId())) {
                        beauty = list.get(i);
                        break;
                    }
                }
                // If the row has been rebound, no animation runs and its text is left alone; the
                // item updated below supplies the new count the next time it is bound.
                if (bid.equals(numView.getTag())) {
                    numView.startAnimation(animation);
                    numView.setText("" + cs.getResultData().getPointlike_count());
                }
                // beauty stays null when no list item has that id; then only the row, if it still
                // matches, shows the new count.
                if (beauty != null) {
                    beauty.setPointlike_count(cs.getResultData().getPointlike_count());
                    beauty.setIs_voted(1);
                }
            }

            @Override
            public void onError() {
            }
        });
        addVoteMark.execute();
    }

    /**
     * Holds the row's child views, found once when the row is inflated and read again on each
     * rebind.
     */
    private static class ViewHolder {
        private CircularImage iv_avatar;
        private TextView tv_nickname;
        private ScaleImageView iv_pic;
        private TextView tv_content;
        private View btn_comment;
        private View btn_good;
        private TextView tv_comment_num;
        private TextView tv_good_num;
        private TextView tv_good_anim;
        private View iv_vip;
    }

}
