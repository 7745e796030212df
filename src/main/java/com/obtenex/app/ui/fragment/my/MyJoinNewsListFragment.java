/*
 * Loads the list from GetMyJoinNewsListTask for uid into the inherited list view and adapter.
 * After success or failure it updates isTopicData, refreshes the empty state through
 * resetNoDataView and calls hideFocus.
 */
package com.obtenex.app.ui.fragment.my;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetMyJoinNewsListTask;
import com.obtenex.app.ui.fragment.topic.NewsListFragment;

public class MyJoinNewsListFragment extends NewsListFragment {

	@Override
	protected void initData() {
		super.initData();
	}

	public void refreshTopicData(boolean isRefresh) {
		// refreshInfo is created here if the parent has not set it yet; the callback later reads
		// its refresh flag.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetMyJoinNewsListTask getMyJoinTopicListTask = new GetMyJoinNewsListTask(
				this.getActivity(), topic_listview, refreshInfo, topicAdapter,
				uid);
		getMyJoinTopicListTask
				.setOnCompleteExecute(new GetMyJoinNewsListTask.MyJoinNewsListOnCompleteExecute() {

					@Override
					public void onComplete(CommonListResult<Topic> list) {
						// An empty page clears isTopicData on a refresh; an empty later page keeps
						// an earlier true value.
						if (list.getResultData() != null
								&& list.getResultData().size() > 0) {
							isTopicData = true;
						} else if (refreshInfo.refresh) {
							isTopicData = false;
						}
						resetNoDataView();
						hideFocus();
					}

					@Override
					public void onFail() {
						isTopicData = false;
						resetNoDataView();
						hideFocus();
					}

				});
		getMyJoinTopicListTask.execute();
	}

}
