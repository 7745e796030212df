/*
 * Loads the topics returned by GetMyJoinTradeListTask for the inherited uid into
 * TopicListFragment's list and adapter. After each load it records in isTopicData whether any rows
 * came back, so the parent can switch its no-data layout.
 */
package com.obtenex.app.ui.fragment.my;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetMyJoinTradeListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyJoinTradeListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void refreshTopicData(boolean isDown) {
		// The RefreshInfo is kept across loads, and only its refresh flag is set on each call.
		if (refreshInfo != null ) {
			refreshInfo.refresh = isDown;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isDown;
		}
		
		GetMyJoinTradeListTask myTask = new GetMyJoinTradeListTask(getActivity(), topic_listview, refreshInfo, topicAdapter,uid );
		myTask.setOnCompleteExecute(new GetMyJoinTradeListTask.MyJoinTradeListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// A null or empty result list counts as no data, and onFail does the same, so a
				// failed load also ends in resetNoDataView with isTopicData false.
				if(list.getResultData() != null && list.getResultData().size()>0){
					isTopicData = true;
				} else{
					isTopicData = false;
				}
				// 设置是否显示没有数据布局
				resetNoDataView();
			}
			
			@Override
			public void onFail() {
				isTopicData = false;
				resetNoDataView();
			}
		});
		myTask.execute();
	}

}
