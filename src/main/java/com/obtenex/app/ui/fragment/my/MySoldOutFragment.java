/*
 * Shows a user's trade topics under a visible, titled header, with setMe and setSold turned on for
 * the adapter. initData fills type and uid before the parent's initData runs. refreshTopicData
 * loads through GetTradeListTask with last argument 1 on FULL_TASK_EXECUTOR and updates
 * isTopicData from the result.
 */
package com.obtenex.app.ui.fragment.my;

import android.text.TextUtils;
import android.view.View;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTradeListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MySoldOutFragment extends TopicListFragment {

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		
		top_header.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_user_sold);
	}
	
	@Override
	protected void initData() {
		// With nobody logged in, type and uid keep their inherited values. A uid that is already
		// non-empty is kept rather than replaced by the login id.
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null) {
			type = 5;
			if (TextUtils.isEmpty(uid)) {
				uid = ((ObteNexApplication)getActivity().getApplication()).getLoginUser().getId();
			}
		}
		// The adapter is configured before super.initData(), so the settings are in place whatever
		// the parent does there.
		topicAdapter.setEventBus(eventBus);
		topicAdapter.setMe(true);
		topicAdapter.setSold(true);
		super.initData();
	}
	
	@Override
	public void refreshTopicData(boolean isDown) {
		if (refreshInfo != null ) {
			refreshInfo.refresh = isDown;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isDown;
		}
		GetTradeListTask getTradeTask = new GetTradeListTask(getActivity(), 
				topic_listview, refreshInfo,
				topicAdapter, uid,1);
		getTradeTask.setOnFinishExecute(new GetTradeListTask.GetTradeListOnCompleteExecute() {
			@Override
			public void onSuccess(CommonListResult<Topic> list) {
				if(list.getResultData() != null && list.getResultData().size()>0){
					isTopicData = true;
				} else{
					isTopicData = false;
				}
				// 设置是否显示没有数据布局
				// 下拉的刷新 才显示
				if (refreshInfo.refresh) {
					resetNoDataView();
				}
			}

			@Override
			public void onError() {
				isTopicData = false;
				resetNoDataView();
			}

			@Override
			public void onBefore() {
				
			}

		});
		getTradeTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

}
