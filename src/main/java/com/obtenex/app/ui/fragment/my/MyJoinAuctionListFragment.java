/*
 * Loads the list from GetMyJoinAuctionListTask for the inherited uid into the inherited topic list
 * view and adapter. It then sets isTopicData from the returned page and calls resetNoDataView to
 * update the empty state.
 */
package com.obtenex.app.ui.fragment.my;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetMyJoinAuctionListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyJoinAuctionListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		super.initData();
	}

	public void refreshTopicData(boolean isRefresh) {
		// refreshInfo is created here if the parent has not set it yet.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetMyJoinAuctionListTask myTask = new GetMyJoinAuctionListTask(
				this.getActivity(), topic_listview, refreshInfo, topicAdapter,
				uid);
		myTask.setOnCompleteExecute(new GetMyJoinAuctionListTask.MyJoinAuctionListOnCompleteExecute() {

			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// Judged by rows on this page, not by the total: an empty load-more page sets
				// isTopicData false even when earlier pages filled the list.
				if (list.getResultData() != null
						&& list.getResultData().size() > 0) {
					isTopicData = true;
				} else {
					isTopicData = false;
				}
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
