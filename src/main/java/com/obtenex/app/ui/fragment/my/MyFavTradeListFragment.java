/*
 * Loads the user's favourited topics with category code 5 through GetMyFavTopicListTask into the
 * inherited list view and adapter. It then records in isTopicData whether the server reported any
 * results and calls resetNoDataView to update the empty state.
 */
package com.obtenex.app.ui.fragment.my;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetMyFavTopicListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class MyFavTradeListFragment extends TopicListFragment {

	@Override
	protected void initData() {
		super.initData();
	}

	public void refreshTopicData(boolean isRefresh) {
		// refreshInfo is created here if the parent has not set it yet, so the refresh flag always
		// has an object to hold it.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetMyFavTopicListTask getMyFavTopicListTask = new GetMyFavTopicListTask(
				this.getActivity(), topic_listview, refreshInfo, topicAdapter,
				5);
		getMyFavTopicListTask
				.setOnCompleteExecute(new GetMyFavTopicListTask.MyFavTopicListOnCompleteExecute() {

					@Override
					public void onComplete(CommonListResult<Topic> list) {
						// Decided by the total, not the page: a load-more page with 0 rows but a
						// total of 12 still counts as having data.
						if (list.getResultTotal() > 0) {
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
		getMyFavTopicListTask.execute();
	}

}
