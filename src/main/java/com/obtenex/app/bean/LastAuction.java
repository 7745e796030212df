/*
 * Holds an auction's current price as an int and its end time as a long; both stay 0 until set.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

public class LastAuction extends BaseBean {
	private int cur_price;
	private long end_time;

	public int getCur_price() {
		return cur_price;
	}

	public void setCur_price(int cur_price) {
		this.cur_price = cur_price;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
}
