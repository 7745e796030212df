/*
 * Carries a topic action plus whichever of position, favourite flag, price or Topic object the
 * chosen constructor fills; tid is filled only through its setter.
 */
package com.obtenex.app.bean.event;

import com.obtenex.app.bean.BaseEvent;
import com.obtenex.app.bean.Topic;

public class TopicEvent extends BaseEvent {

    private String tid;
    private int position;
    /**
     * Primitive, so constructors without it leave false.
     */
    private boolean is_fav;
    /**
     * An Integer so it can stay null: every constructor except the price one leaves it null, which
     * a caller can tell apart from a price of 0.
     */
    private Integer cur_price;

    /**
     * Set only by the Topic constructor or setTopic; the other constructors leave it null.
     */
    private Topic topic;

    public TopicEvent(String action) {
        this.action = action;
    }

    public TopicEvent(String action, Topic topic) {
        this.action = action;
        this.topic = topic;
    }


    public TopicEvent(String action, int position) {
        this.position = position;
        this.action = action;
    }

    public TopicEvent(String action, int position, Integer cur_price) {
        this.position = position;
        this.action = action;
        this.cur_price = cur_price;
    }

    public TopicEvent(String action, int position, boolean is_fav) {
        this.position = position;
        this.action = action;
        this.is_fav = is_fav;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * The getter for is_fav is named is_fav() rather than with a get prefix.
     */
    public boolean is_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public Integer getCur_price() {
        return cur_price;
    }

    public void setCur_price(Integer cur_price) {
        this.cur_price = cur_price;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
