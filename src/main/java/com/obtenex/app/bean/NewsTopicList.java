/*
 * Carries two separate lists of Topic, a news list and a focus list; each stays null until its
 * setter is called.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

public class NewsTopicList extends BaseBean {

	private List<Topic> news_list;
	private List<Topic> focus_list;

	public List<Topic> getNews_list() {
		return news_list;
	}

	public void setNews_list(List<Topic> news_list) {
		this.news_list = news_list;
	}

	public List<Topic> getFocus_list() {
		return focus_list;
	}

	public void setFocus_list(List<Topic> focus_list) {
		this.focus_list = focus_list;
	}
}
