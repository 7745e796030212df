/*
 * Before TopicListFragment's initData runs, sets type to 1 and, if uid is empty, the login user's
 * id. With nobody logged in, both stay as they were.
 */
package com.obtenex.app.ui.fragment.my;

import android.text.TextUtils;

import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyTopicListFragment extends TopicListFragment {
	@Override
	protected void initData() {
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null) {
			type = 1;
			if (TextUtils.isEmpty(uid)) {
				uid = ((ObteNexApplication)getActivity().getApplication()).getLoginUser().getId();
			}
		}
		super.initData();
	}
}
