/*
 * Reuses the topic list screen to show topics for the logged-in user, loading them with
 * GetMyFollowTopicListTask and gating the screen on login. initData and LoginEvent handling switch
 * between the not-logged-in panel and the list. refreshTopicData sets uid from the logged-in user
 * before each load. The right header button opens the follow list for the current user.
 */
package com.obtenex.app.ui.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.GetMyFollowTopicListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class MyFollowListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		// Data loads only when someone is logged in; otherwise the login prompt is shown and no
		// task runs.
		if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() != null) {
			hideNoLogin();
			super.initData();
		} else {
			showNoLogin();
		}
	}

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		tv_nodata_title.setText(R.string.text_follow_nodata);
		top_header.setVisibility(View.VISIBLE);
		top_title.setText(R.string.text_myfollow);
		btn_right.setText(R.string.text_follow_fans);
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "myfollow_right");
				// The analytics event is recorded before this check, so it counts taps even when
				// logged out.
				if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("uid", ((ObteNexApplication) thisInstance.getApplication()).getLoginUser().getId());
				LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.MYFOLLOW_LIST, bundle);
			}
		});
	}

	@Override
	public void refreshTopicData(boolean isRefresh) {
		// uid is updated only while logged in; otherwise the previous uid is kept.
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null) {
			uid = ((ObteNexApplication) thisInstance.getApplication()).getLoginUser().getId();
		}
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetMyFollowTopicListTask getTopicTask = new GetMyFollowTopicListTask(thisInstance, topic_listview, refreshInfo, topicAdapter, uid);
		getTopicTask.setOnCompleteExecute(new GetMyFollowTopicListTask.MyFollowTopicListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// 有数据
				if (list.getResultData() != null && list.getResultData().size() > 0) {
					isTopicData = true;
				} else if (refreshInfo.refresh) {
					isTopicData = false;
				}
				// Unlike the failure path, every completion redraws the panels, including
				// load-more.
				resetNoDataView();
			}

			@Override
			public void onFail() {
				if (refreshInfo.refresh) {
					isTopicData = false;
					resetNoDataView();
				}
			}
		});
		// 并行执行任务
		getTopicTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	// =======================================Bus===============================================
	public void onEvent(LoginEvent event) {
		if (event != null) {
			// Login hides the prompt and reloads from the first page; logout only shows the prompt
			// and leaves the list data in place.
			if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
				hideNoLogin();
				// 初始化数据
				refreshTopicData(true);
			} else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
				showNoLogin();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code ends in the default branch, which simply returns.
		switch (requestCode) {
		default:
			return;
		}
	}

}
