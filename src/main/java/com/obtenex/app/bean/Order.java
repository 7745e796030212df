/*
 * Holds one order as read-only values: the topic sold, both parties, the status with its text and
 * info, the prices, the ratings, the shipping and refund shipping numbers, and the delivery
 * address. Nested Topic and User objects carry the item and the two sides, so screens read them
 * through getTopic, getBuyer and getSeller.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A trade order between buyer and seller; status_text names its status.
 */
public class Order extends BaseBean {
    private String id;
    private String transid; // 订单号
    private Topic topic;
    private User buyer;
    private User seller;
    /**
     * status is an int code; status_text and status_info give its wording, so code can show the
     * text without mapping codes itself.
     */
    private int status;
    private String status_text;
    private String status_info;
    private String rsreson; // 退款原因
    private String remark;
    /**
     * price, post_price and total_price are doubles here, while Topic keeps its prices as ints or
     * Strings.
     */
    private double price;
    private double post_price;
    private double total_price;
    /**
     * buyer_rate and seller_rate are int flags with no setters.
     */
    private int buyer_rate;
    private int seller_rate;
    /**
     * post_comp and post_numb hold the carrier and number of the shipment; the refund_ pair below
     * holds the same for goods sent back.
     */
    private String post_comp;
    private String post_numb;
    private String refund_post_comp;
    private String refund_post_numb;
    private String express_url;
    /**
     * The three address_ fields are flat Strings rather than one address object.
     */
    private String address_realname;
    private String address_mobile;
    private String address_address;

    public String getId() {
        return id;
    }

    public String getTransid() {
        return transid;
    }

    public Topic getTopic() {
        return topic;
    }

    public User getBuyer() {
        return buyer;
    }

    public User getSeller() {
        return seller;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getStatus_info() {
        return status_info;
    }

    public String getRsreson() {
        return rsreson;
    }

    public String getRemark() {
        return remark;
    }

    public double getPrice() {
        return price;
    }

    public double getPost_price() {
        return post_price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public int getBuyer_rate() {
        return buyer_rate;
    }

    public int getSeller_rate() {
        return seller_rate;
    }

    public String getPost_comp() {
        return post_comp;
    }

    public String getPost_numb() {
        return post_numb;
    }

    public String getRefund_post_comp() {
        return refund_post_comp;
    }

    public String getRefund_post_numb() {
        return refund_post_numb;
    }

    public String getExpress_url() {
        return express_url;
    }

    public String getAddress_realname() {
        return address_realname;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public String getAddress_address() {
        return address_address;
    }
}
