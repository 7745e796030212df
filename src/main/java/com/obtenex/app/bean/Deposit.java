package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A deposit to pay before bidding: its name is the pay serial.
 */
public class Deposit extends BaseBean {
    private String name;
    private double amount;

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
