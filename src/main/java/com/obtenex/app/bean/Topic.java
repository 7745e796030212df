/*
 * Holds one post of any type as read-only values, with the fields of every type side by side, so a
 * field that does not apply to a type stays at its default. The author appears both flat (uid,
 * nickname, avatar) and as a nested User, and the group appears as gid plus a nested Group. The
 * only setters are for is_fav, status and cur_price, so these are the only fields that can change
 * on an existing instance.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

/**
 * One post: a topic, news (type 2), an auction (3), a trade (5) or a timed auction (6); its author
 * is uid / user.
 */
public class Topic extends BaseBean {
    private String id;
    private int type;
    private String gid;
    private String uid;
    private String nickname;
    private String avatar;
    private String lean_id;
    private String jb_url;
    private User user;
    private Group group;
    private String title;
    private String summary;
    private String content;
    /**
     * pic and tj_pic are single addresses, while pics and thumb_pics are lists that are null when
     * never set.
     */
    private String pic;
    private String tj_pic; // 推荐图
    /**
     * pics and thumb_pics are separate lists, so code that pairs a thumbnail with its full picture
     * by index must check both sizes.
     */
    private List<String> pics;
    private List<String> thumb_pics;
    private String url;
    private String source;
    private String source_url;
    /**
     * add_time is a long with no unit stated here, unlike end_time, whose unit is given as
     * seconds.
     */
    private long add_time;
    private int hits;
    private int comment_count;
    private int vote_count;
    /**
     * is_fav, is_top, is_best and is_appraisal are int flags; is_fav has a setter, so a favourite
     * toggle can be shown on the same object.
     */
    private int is_fav;
    private int is_top;
    private int is_best;
    private int is_appraisal;
    /**
     * Has a setter, so the result can be changed on this instance without building a new one.
     */
    private int status; // 2 流拍, 3 成交
    /**
     * city_id is an int, while pid and cid are Strings.
     */
    private int city_id;
    private String city_name;
    private String pid;
    private String cid;
    private String cid_text;
    private String tags;
    /**
     * trade_price, trade_num and price_value are Strings, so sums or comparisons on them need
     * parsing first.
     */
    private String trade_price;
    private String trade_num;
    private String trade_way;
    private String price_source;
    private String price_value;
    private String is_mailing;
    /**
     * start_price, price_extent, flatly_price, post_price and cur_price are ints and hold whole
     * numbers only, whereas Order keeps its prices as doubles.
     */
    private int start_price;
    private int price_extent;
    private int flatly_price;
    private int post_price;
    /**
     * Has a setter, so the current price can be updated on this instance; it reads 0 when not
     * given.
     */
    private int cur_price;
    /**
     * Multiply by 1000 before comparing with System.currentTimeMillis(); for example, 90 seconds
     * is 90000 ms.
     */
    private long end_time; // seconds
    /**
     * round and limit_grade are Strings here but ints in TempTopic.
     */
    private String round;
    private String limit_grade;
    private int usedpoint;
    private int ranking;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLean_id() {
        return lean_id;
    }

    public String getJb_url() {
        return jb_url;
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getTj_pic() {
        return tj_pic;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getThumb_pics() {
        return thumb_pics;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getHits() {
        return hits;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getVote_count() {
        return vote_count;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getIs_best() {
        return is_best;
    }

    public int getIs_appraisal() {
        return is_appraisal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getPid() {
        return pid;
    }

    public String getCid() {
        return cid;
    }

    public String getCid_text() {
        return cid_text;
    }

    public String getTags() {
        return tags;
    }

    public String getTrade_price() {
        return trade_price;
    }

    public String getTrade_num() {
        return trade_num;
    }

    public String getTrade_way() {
        return trade_way;
    }

    public String getPrice_source() {
        return price_source;
    }

    public String getPrice_value() {
        return price_value;
    }

    public String getIs_mailing() {
        return is_mailing;
    }

    public int getStart_price() {
        return start_price;
    }

    public int getPrice_extent() {
        return price_extent;
    }

    public int getFlatly_price() {
        return flatly_price;
    }

    public int getPost_price() {
        return post_price;
    }

    public int getCur_price() {
        return cur_price;
    }

    public void setCur_price(int cur_price) {
        this.cur_price = cur_price;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getRound() {
        return round;
    }

    public String getLimit_grade() {
        return limit_grade;
    }

    public int getUsedpoint() {
        return usedpoint;
    }

    public int getRanking() {
        return ranking;
    }
}
