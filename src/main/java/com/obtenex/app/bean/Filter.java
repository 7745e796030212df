/*
 * Pairs a sort-order string with a display name; the only constructor takes both, so every Filter
 * is built with them.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

public class Filter extends BaseBean {
	private String sortord;
	private String name;
	
	public Filter(String sortord, String name) {
		super();
		this.sortord = sortord;
		this.name = name;
	}
	public String getSortord() {
		return sortord;
	}
	public void setSortord(String sortord) {
		this.sortord = sortord;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
