/*
 * Shows the logged-in user's recommended topics. It reuses TopicListFragment's list and adapter
 * but fetches with GetRecommendTopicListTask. Without a login user it shows the no-login view
 * instead of loading, and login and logout events switch between the two states. Each load updates
 * isTopicData before resetNoDataView redraws the empty state.
 */
package com.obtenex.app.ui.fragment.group;

import android.content.Intent;
import android.view.View;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.GetRecommendTopicListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyRecommendListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		if(((ObteNexApplication)thisInstance.getApplication()).getLoginUser()!=null){
			hideNoLogin();
			super.initData();
		}else{
			showNoLogin();
		}
	}

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		tv_nodata_title.setText(R.string.text_nodata_feed);
	}
	
	@Override
	public void refreshTopicData(boolean isRefresh) {
		// uid is set only when someone is logged in; otherwise it keeps its earlier value.
		if(((ObteNexApplication)getActivity().getApplication()).getLoginUser()!=null){
			uid = ((ObteNexApplication)thisInstance.getApplication()).getLoginUser().getId();
		}
		if(refreshInfo!=null){
			refreshInfo.refresh = isRefresh;
		}else{
			// refreshInfo is created on first use if the superclass has not set it yet.
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		// The task is given the list view, refresh info and adapter, so it fills the list itself;
		// the callbacks below only track whether any data came back.
		final GetRecommendTopicListTask getTopicTask =  new GetRecommendTopicListTask(thisInstance, topic_listview, refreshInfo, topicAdapter);
		getTopicTask.setOnCompleteExecute(new GetRecommendTopicListTask.GetRecommendTopicListOnCompleteExecute() {
			@Override
			public void onSuccess(CommonListResult<Topic> list) {
				if(list.getResultData()!=null && list.getResultData().size()>0){
					// A successful but empty result leaves isTopicData at its earlier value
					// instead of clearing it.
					isTopicData = true;
				}
				resetNoDataView();
			}
			@Override
			public void onError() {
				isTopicData = false;
				resetNoDataView();
			}
		});
		getTopicTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}
	
    public void onEvent(LoginEvent event){
		if (event != null) {
            if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
            	hideNoLogin();
            	refreshTopicData(true);
            }else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
            	// Logout only shows the no-login view; topics already loaded stay in the adapter.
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
		switch (requestCode) {
		}
    }
}
