/*
 * Before the inherited topic list loads, a logged-in session sets type to 3 and, only when uid is
 * still empty, fills uid with the signed-in user's id; the parent then loads as usual.
 */
package com.obtenex.app.ui.fragment.my;

import android.text.TextUtils;

import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyAuctionListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		if (((ObteNexApplication) this.getActivity().getApplication())
				.getLoginUser() != null) {
			type = 3;
			if (TextUtils.isEmpty(uid)) {
				uid = ((ObteNexApplication) this.getActivity().getApplication())
						.getLoginUser().getId();
			}
		}
		super.initData();
	}
}
