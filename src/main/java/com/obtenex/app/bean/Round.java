/*
 * Describes one time round by name and optional id, and derives its status on demand from the
 * millisecond distance that CommonUtil.getDistanceTime returns for the name and a server time. The
 * flash-sale and auction rules map that distance to status codes differently, and the text methods
 * turn a code into a label.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;
import com.obtenex.app.util.CommonUtil;

public class Round extends BaseBean {
	private String name;
	private String id;
	private int status; // 时段状态 1=即将开始，2=进行中，3=已结束
	private String status_txt;

	public Round(String name) {
		super();
		this.name = name;
	}

	public Round(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/***
	 * 用毫秒差来判断抢购场开始或结束状态
	 * 
	 * @param server_time
	 */
	public int getStatusBuy(long server_time) {
		long tmp = CommonUtil.getDistanceTime(name, server_time);
		// Positive distance gives 1; a negative distance above minus one hour (3,600,000 ms) gives
		// 2; anything else gives 3. For example, -1,800,000 gives 2, while 0 or -3,600,000 give 3.
		if (tmp > 0) {
			return 1;
		} else if (tmp < 0 && tmp > -1 * 3600 * 1000) {// 进行中
			return 2;
		} else {
			return 3;
		}
	}

	/***
	 * 用毫秒差来判断拍卖场开始或结束状态
	 * 
	 * @param server_time
	 */
	public int getStatusAuction(long server_time) {
		long tmp = CommonUtil.getDistanceTime(name, server_time);
		// A positive distance gives 2, and zero or any negative distance gives 3.
		if (tmp > 0) {
			return 2;// 进行中
		} else {
			return 3;
		}
	}

	public String getStatusBuy_txt(long server_time) {
		// Maps status 1, 2 and any other value to the three labels, computing the status again for
		// each comparison.
		return getStatusBuy(server_time) == 1 ? "即将开始"
				: (getStatusBuy(server_time) == 2 ? "进行中" : "已结束");
	}

	public String getStatusAuction_txt(long server_time) {
		return getStatusAuction(server_time) == 1 ? "即将开始"
				: (getStatusAuction(server_time) == 2 ? "进行中" : "已结束");
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}
}
