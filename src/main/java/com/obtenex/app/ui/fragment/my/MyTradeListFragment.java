/*
 * Lists a user's trade topics under a titled header, with a right-hand button that logs a
 * user_mysold analytics event and then opens the sold page. initData sets type 5, a uid and the
 * adapter's setMe before the parent's initData. refreshTopicData loads through GetTradeListTask
 * with last argument 0, where MySoldOutFragment passes 1, and records in isTopicData whether any
 * rows came back.
 */
package com.obtenex.app.ui.fragment.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTradeListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class MyTradeListFragment extends TopicListFragment {

	private TextView btn_right;

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		
		top_header.setVisibility(View.VISIBLE);
		
		top_title.setText(R.string.title_user_mygoods);
		
		// btn_right is looked up here but wired in setListener, so setListener must run after
		// initFragment or it hits a null field.
		btn_right = (TextView) view.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.title_user_sold);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "user_mysold");
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.MYSOLD_PAGE);
			}
		});
	}
	
	
	@Override
	protected void resetNoDataView() {
		super.resetNoDataView();
		if (isTopicData) {
		}
	}

	@Override
	protected void initData() {
		// With nobody logged in, only the adapter is configured, and type and uid keep their
		// inherited values.
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null) {
			type = 5;
			if (TextUtils.isEmpty(uid)) {
				uid = ((ObteNexApplication)getActivity().getApplication()).getLoginUser().getId();
			}
		}
		topicAdapter.setEventBus(eventBus);
		topicAdapter.setMe(true);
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
				topicAdapter, uid,0);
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
