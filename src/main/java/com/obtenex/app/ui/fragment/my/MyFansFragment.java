/*
 * Reuses the follow screen to list fans. It keeps the parent's views, search box, adapter and
 * pull-to-refresh wiring, and swaps the fetch for GetFansListTask with the same uid, keyword and
 * refreshInfo. The header count starts from the stored login-user fans count and is replaced after
 * each non-empty fetch.
 */
package com.obtenex.app.ui.fragment.my;

import android.view.View;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetFansListTask;

public class MyFansFragment extends MyFollowFragment {

	@Override
	protected void initFragment(View contentView) {
		super.initFragment(contentView);
		// Shows the stored fans count until the first fetch returns; getLoginUser() must be non-null
		// here.
		int fans_count = ((ObteNexApplication) this.thisInstance
				.getApplication()).getLoginUser().getFans_count();
		tv_number.setText(thisInstance.getResources().getString(
				R.string.text_fans_num_label, fans_count));
	}

	/**
	 * Every search, clear, pull or retry in the parent lands here, so all of them fetch fans
	 * instead of follows.
	 */
	@Override
	protected void refreshData(boolean isRefresh) {
		search_progress.setVisibility(View.VISIBLE);
		refreshInfo.refresh = isRefresh;
		GetFansListTask getFansListTask = new GetFansListTask(thisInstance,
				listView, refreshInfo, fansAdapter, uid, keyword);
		getFansListTask
				.setOnFinishExecute(new GetFansListTask.GetFansListOnCompleteExecute() {
					@Override
					public void onSuccess(CommonListResult<FriendUser> list) {
						if (list.getResultData() != null
								&& list.getResultData().size() > 0) {
							listView.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
							loading_layout.setVisibility(View.GONE);
							// The server total wins when positive; a non-empty page with total 0
							// falls back to the stored count, so 3 rows with total 0 shows the
							// login user's fans count.
							int fans_count = 0;
							if (list.getResultTotal() > 0) {
								fans_count = list.getResultTotal();
							} else {
								fans_count = ((ObteNexApplication) thisInstance
										.getApplication()).getLoginUser()
										.getFans_count();
							}
							tv_number.setText(thisInstance.getResources()
									.getString(R.string.text_fans_num_label,
											fans_count));
						} else {
							// An empty page shows the no-data view only on a pull-down refresh; an
							// empty load-more page keeps the rows already shown.
							if (refreshInfo.refresh) {
								showNoData();
							}
						}
						search_progress.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						showNoData();
						search_progress.setVisibility(View.GONE);
					}

				});
		getFansListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

}
