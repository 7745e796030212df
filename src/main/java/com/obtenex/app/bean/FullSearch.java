/*
 * Groups full-search results into three SearchBean lists: trade, user and auction. Each list stays
 * null until its setter is called, so callers must check it before iterating.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

public class FullSearch extends BaseBean {
	private List<SearchBean> trade;
	private List<SearchBean> user;
	private List<SearchBean> auction;

	public List<SearchBean> getTrade() {
		return trade;
	}

	public void setTrade(List<SearchBean> trade) {
		this.trade = trade;
	}

	public List<SearchBean> getUser() {
		return user;
	}

	public void setUser(List<SearchBean> user) {
		this.user = user;
	}

	public List<SearchBean> getAuction() {
		return auction;
	}

	public void setAuction(List<SearchBean> auction) {
		this.auction = auction;
	}
}
