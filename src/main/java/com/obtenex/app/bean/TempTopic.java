/*
 * Holds a publish form's draft in memory. Every field except limit_grade and usedpoint has a
 * setter, while gid and picIds have setters but no getters. Several fields share names with Topic
 * but differ in type: post_price is a String here but an int in Topic, and round and limit_grade
 * are ints here but Strings in Topic. Copying values between the two classes therefore needs
 * conversion.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

/**
 * A publish form saved as a draft, one per topic type.
 */
public class TempTopic extends BaseBean {
    /**
     * Serves as the draft's key, since the class comment allows one draft per topic type.
     */
    private int type;
    /**
     * gid and group both point at a group: gid holds the id alone and group the whole object, and
     * neither setter updates the other.
     */
    private String gid;
    private Group group;
    private String content;
    /**
     * pics keeps each upload result with its slot and address, while picIds keeps only ids; the
     * two lists are set separately and are not kept in step here.
     */
    private List<UploadResult> pics;
    private List<String> picIds;
    private String province;
    private String city;
    private String address;
    /**
     * lat and lng are doubles that read 0.0 until set, so an unset location looks like the point
     * 0, 0.
     */
    private double lat;
    private double lng;
    /**
     * pid, cid and category_text are stored side by side, each with its own setter.
     */
    private String pid;
    private String cid;
    private String category_text;
    private String tags;
    /**
     * The trade fields and post_price are Strings, while start_price and fixed_price below are
     * ints.
     */
    private String trade_price;
    private String trade_way;
    private String trade_post;
    private String post_price;
    private int start_price;
    private int fixed_price;
    /**
     * price_extent_val and time_step_val are ints that stay 0 when not set.
     */
    private int price_extent_val;
    private int time_step_val;
    /**
     * round is an int here but a String in Topic.
     */
    private int round;
    /**
     * limit_grade and usedpoint have getters only, so this class gives no way to set them on a
     * draft.
     */
    private int limit_grade;
    private int usedpoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UploadResult> getPics() {
        return pics;
    }

    public void setPics(List<UploadResult> pics) {
        this.pics = pics;
    }

    public void setPicIds(List<String> picIds) {
        this.picIds = picIds;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategory_text() {
        return category_text;
    }

    public void setCategory_text(String category_text) {
        this.category_text = category_text;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTrade_price() {
        return trade_price;
    }

    public void setTrade_price(String trade_price) {
        this.trade_price = trade_price;
    }

    public String getTrade_way() {
        return trade_way;
    }

    public void setTrade_way(String trade_way) {
        this.trade_way = trade_way;
    }

    public String getTrade_post() {
        return trade_post;
    }

    public void setTrade_post(String trade_post) {
        this.trade_post = trade_post;
    }

    public String getPost_price() {
        return post_price;
    }

    public void setPost_price(String post_price) {
        this.post_price = post_price;
    }

    public int getStart_price() {
        return start_price;
    }

    public void setStart_price(int start_price) {
        this.start_price = start_price;
    }

    public int getFixed_price() {
        return fixed_price;
    }

    public void setFixed_price(int fixed_price) {
        this.fixed_price = fixed_price;
    }

    public int getPrice_extent_val() {
        return price_extent_val;
    }

    public void setPrice_extent_val(int price_extent_val) {
        this.price_extent_val = price_extent_val;
    }

    public int getTime_step_val() {
        return time_step_val;
    }

    public void setTime_step_val(int time_step_val) {
        this.time_step_val = time_step_val;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getLimit_grade() {
        return limit_grade;
    }

    public int getUsedpoint() {
        return usedpoint;
    }
}
