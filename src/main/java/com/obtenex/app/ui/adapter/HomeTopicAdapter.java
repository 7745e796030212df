/*
 * Renders home-feed topics with one row layout per Topic: author avatar, nickname and badges,
 * relative time, source, price or comment count, a summary with top and best markers, an optional
 * city link, and a single horizontal row of thumbnails. getView reads the topic straight from the
 * backing list and reuses a ViewHolder stored as the view's tag. It resets every visibility,
 * listener and background on each bind, so recycled rows carry nothing over from earlier topics.
 * Taps on the avatar, nickname, city and thumbnails open the user page, topic list or photo album
 * through LinkHelper. The EventBus field is only stored and returned here.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.UserIconBox;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.ExpressionUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.ImageUtils;

import de.greenrobot.event.EventBus;

public class HomeTopicAdapter
extends BaseCacheListAdapter<Topic>
{
    private EventBus eventBus;
    private LayoutInflater inflater;

    public HomeTopicAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    public EventBus getEventBus() {
        return this.eventBus;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The topic is read directly from list, so position must be within its bounds; the topic
        // and its getUser() are used without null checks further down.
        final Topic topic = this.list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_home_topic, null);
            holder.iv_avatar = (CircularImage)convertView.findViewById(R.id.iv_avatar);
            holder.iv_vip = (ImageView)convertView.findViewById(R.id.iv_vip);
            holder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.userIconView = (UserIconBox)convertView.findViewById(R.id.icons_view);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_summary = (TextView)convertView.findViewById(R.id.tv_summary);
            holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
            holder.gridview = (GridView)convertView.findViewById(R.id.gridview);
            holder.tv_comment_num = (TextView)convertView.findViewById(R.id.tv_comment_num);
            holder.city_view = convertView.findViewById(R.id.city_view);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.tv_source = (TextView)convertView.findViewById(R.id.tv_source);
            holder.tv_guarantee = (TextView)convertView.findViewById(R.id.tv_guarantee);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.icon_status = convertView.findViewById(R.id.icon_status);
            holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_time.setVisibility(View.VISIBLE);
        holder.tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
        // Concatenating with an empty string turns the source value into text whatever its type.
        holder.tv_source.setText(topic.getSource() + "");
        // A topic with a trade price shows the formatted price in place of the comment count;
        // otherwise the count shows and the price is hidden.
        if (!TextUtils.isEmpty(topic.getTrade_price())) {
            holder.tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_comment_num.setVisibility(View.GONE);
        } else {
            holder.tv_comment_num.setText(topic.getComment_count() + "");
            holder.tv_comment_num.setVisibility(View.VISIBLE);
            holder.tv_price.setVisibility(View.GONE);
        }
        // Only status 3 shows the status icon.
        if (topic.getStatus() == 3) {
            holder.icon_status.setVisibility(View.VISIBLE);
        } else {
            holder.icon_status.setVisibility(View.GONE);
        }
        StringBuffer sbContent = new StringBuffer();
        // The markers go in front of the summary, top before best, and the whole string is passed
        // to ExpressionUtil.getTextWithImage to build the spannable text that is shown.
        if (topic.getIs_top() > 0) {
            sbContent.append("[:istop]");
        }
        if (topic.getIs_best() > 0) {
            sbContent.append("[:isbest]");
        }
        sbContent.append(topic.getSummary());
        SpannableString spannableString = ExpressionUtil.getTextWithImage(this.context, sbContent.toString());
        holder.tv_summary.setText(spannableString);
        // A null or empty thumbnail list hides the grid; a non-empty one sizes the grid so that
        // every picture fits in one row.
        if (topic.getThumb_pics() != null) {
            LinearLayout.LayoutParams params;
            int itemWidth;
            int spacingWidth;
            int size = topic.getThumb_pics().size();
            Log.d("topic_pics", "size:" + size);
            if (size > 0) {
                // One grid column per picture keeps all thumbnails in a single row, 115 dp per
                // picture. Example: 3 pictures at density 2.0 give a width of 690 px, a column
                // width of 210 px and spacing of 10 px.
                int allWidth = (int)(115.0f * size * this.application.getDensity());
                itemWidth = (int)(105.0f * this.application.getDensity());
                spacingWidth = (int)(5.0f * this.application.getDensity());
                params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.gridview.setLayoutParams(params);
                holder.gridview.setColumnWidth(itemWidth);
                holder.gridview.setHorizontalSpacing(spacingWidth);
                // NO_STRETCH keeps columns at itemWidth instead of widening them to fill the grid,
                // so the computed total width matches the content.
                holder.gridview.setStretchMode(GridView.NO_STRETCH);
                holder.gridview.setNumColumns(size);
                holder.gridview.setVisibility(View.VISIBLE);
            } else {
                holder.gridview.setVisibility(View.GONE);
            }
        } else {
            holder.gridview.setVisibility(View.GONE);
        }
        // A new GridPhotoAdapter is built on each bind, so the grid never shows thumbnails from
        // the topic that used this row before.
        if (topic.getThumb_pics() != null) {
            GridPhotoAdapter gridPhotoAdapter = new GridPhotoAdapter(this.context);
            gridPhotoAdapter.addAll(topic.getThumb_pics());
            holder.gridview.setAdapter(gridPhotoAdapter);
            gridPhotoAdapter.notifyDataSetChanged();
        }
        // The grid position of the tapped thumbnail is passed together with getPics(), so the full
        // pictures are expected in the same order as the thumbnails.
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                LinkHelper.showPhotoAlbum(HomeTopicAdapter.this.context, pos, topic.getPics());
            }
        });
        UIHelper.showUserNickname(holder.tv_nickname, holder.userIconView, topic.getUser(), topic.getType());
        if (!TextUtils.isEmpty(topic.getCity_name())) {
            holder.tv_city.setText(topic.getCity_name());
            holder.tv_city.setVisibility(View.VISIBLE);
        } else {
            holder.tv_city.setVisibility(View.GONE);
        }
        // The guarantee value is shown only when it is positive.
        if (topic.getUser().getTrade_guarantee() > 0) {
            holder.tv_guarantee.setText(topic.getUser().getTrade_guarantee() + "");
            holder.tv_guarantee.setVisibility(View.VISIBLE);
        } else {
            holder.tv_guarantee.setVisibility(View.GONE);
        }
        ImageUtils.setCacheImage(ObteNexApplication.getContext(), holder.iv_avatar, topic.getAvatar(), 2, R.drawable.ic_default_avatar);
        // Avatar taps on topics of type 2 do nothing; for other types they log a user_profile
        // analytics event and open the author's page. Nickname taps open the page with no such
        // check.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (topic.getType() == 2) {
                    return;
                }
                MobclickAgent.onEvent(HomeTopicAdapter.this.context, "user_profile");
                LinkHelper.showUserMain(HomeTopicAdapter.this.context, topic.getUid());
            }
        });
        holder.tv_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LinkHelper.showUserMain(HomeTopicAdapter.this.context, topic.getUid());
            }
        });
        // Cities with an id open a topic list for that city and the topic's group. Otherwise the
        // listener is removed, and clickable is turned off afterwards, since setOnClickListener
        // leaves a view clickable even when given null.
        if (topic.getCity_id() > 0) {
            holder.tv_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinkHelper.showTopicList(HomeTopicAdapter.this.context, topic.getCity_id(), topic.getCity_name(), topic.getGroup());
                }
            });
        } else {
            holder.tv_city.setOnClickListener(null);
            holder.tv_city.setClickable(false);
        }
        if (topic.getUser().getIs_vip() > 0) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }
        // The last row gets the background without the bottom line; this is checked on every bind
        // because a recycled row can move to a different position.
        if (position == this.getCount() - 1) {
            holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_nobottom_line);
        } else {
            holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_line);
        }
        return convertView;
    }

    private static class ViewHolder {
        private View bottom_line;
        private View city_view;
        private GridView gridview;
        private View icon_status;
        private CircularImage iv_avatar;
        private ImageView iv_pic;
        private ImageView iv_vip;
        private TextView tv_city;
        private TextView tv_comment_num;
        private TextView tv_guarantee;
        private TextView tv_nickname;
        private TextView tv_number;
        private TextView tv_price;
        private TextView tv_price_time;
        private TextView tv_sort;
        private TextView tv_source;
        private TextView tv_summary;
        private TextView tv_tag;
        private TextView tv_time;
        private TextView tv_title;
        private UserIconBox userIconView;
    }

}
