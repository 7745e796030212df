/*
 * Replaces the inherited beauty-list fetch with GetMyJoinBeautyListTask for uid and fills
 * ptrAdapter here: a refresh clears it first, a load-more appends. After every result, isHaveData
 * records whether rows are present and resetNoDataView updates the empty state.
 */
package com.obtenex.app.ui.fragment.my;

import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.task.GetMyJoinBeautyListTask;
import com.obtenex.app.ui.fragment.topic.BeautyListFragment;

public class MyJoinBeautyListFragment extends BeautyListFragment {

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void refreshData(final boolean isRefresh) {
		// refreshInfo is used without a null check, so the parent must have created it before any
		// refresh.
		refreshInfo.refresh = isRefresh;
		GetMyJoinBeautyListTask getListTask = new GetMyJoinBeautyListTask(
				getActivity(), xlist_view, refreshInfo, ptrAdapter, uid);
		getListTask.setOnCompleteExecute(new GetMyJoinBeautyListTask.MyJoinBeautyListOnCompleteExecute() {

			@Override
			public void onFail() {
				isHaveData = false;
				resetNoDataView();
			}

			@Override
			public void onComplete(CommonListResult<Beauty> v) {
				// A total of 0 leaves the adapter and isHaveData as they were and only resets the
				// empty view.
				if (v.getResultTotal() > 0) {
					// A load-more page with no rows while the total is positive means the end was
					// reached: a toast says so and isHaveData is cleared.
					if (!isRefresh && v.getResultData().size() == 0) {
						ActivityUtil
								.showToast(getActivity(), R.string.text_nomore);
						isHaveData = false;
					} else {
						if (isRefresh) {
							ptrAdapter.clear();
						}
						ptrAdapter.addAll(v.getResultData());
						ptrAdapter.notifyDataSetChanged();

						isHaveData = true;
						// Turns off pull-up when everything fits on one page; if avgpage were 20,
						// a total of 15 would disable it. The check runs after every page that
						// adds rows.
						if (v.getResultTotal() <= CorePreferences.avgpage) {
							xlist_view.setPullLoadEnable(false);
						}
					}
				}
				resetNoDataView();
			}

		});
		getListTask.execute();
	}

}
