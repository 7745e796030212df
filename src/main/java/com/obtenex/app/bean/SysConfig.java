/*
 * Holds a system timestamp and a clear flag, both as ints, and both 0 until set.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

public class SysConfig extends BaseBean {
	private int sys_time;// 时间戳
	private int sys_clear;

	public int getSys_time() {
		return sys_time;
	}

	public void setSys_time(int sys_time) {
		this.sys_time = sys_time;
	}

	public int getSys_clear() {
		return sys_clear;
	}

	public void setSys_clear(int sys_clear) {
		this.sys_clear = sys_clear;
	}
}
