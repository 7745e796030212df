/*
 * Pairs a user group id with an integer power value, which stays 0 until set.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

public class GroupPower extends BaseBean {
	private String gid; // 用户组gid
	private int power;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}
}
