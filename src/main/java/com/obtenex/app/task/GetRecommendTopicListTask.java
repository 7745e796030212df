/*
 * Loads pages of recommended Topic items and reports each outcome to an optional listener. The
 * three constructors match the base class's ways of binding to a view: no view, a pull-to-refresh
 * list, or a plain list with a footer. onDoInBackgroup reads the page from listRefresh, and
 * onAfterRefresh lets the base class update the view before calling onSuccess or onError.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetRecommendTopicListTask extends
		CommonListAsyncTask<Topic> {
	/**
	 * onSuccess receives a non-null list result; onError is called when the result is null.
	 */
	public interface GetRecommendTopicListOnCompleteExecute {
		public void onSuccess(CommonListResult<Topic> resultData);

		public void onError();
	}

	private GetRecommendTopicListOnCompleteExecute onCompleteExecute;

	public GetRecommendTopicListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			GetRecommendTopicListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Binds no list view; onDoInBackgroup still reads listRefresh.page, so the base class must
	 * supply listRefresh for this form to work.
	 */
	public GetRecommendTopicListTask(Context context) {
		super(context);
	}

	public GetRecommendTopicListTask(Context context,
			PullToRefreshListView listView, RefreshInfo listRefresh,
			BaseListAdapter adapter) {
		super(context, listView, listRefresh, adapter);
	}

	/**
	 * Plain ListView form, where a ListFooterView is handed to the base class alongside the list.
	 */
	public GetRecommendTopicListTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo listRefresh,
			BaseListAdapter adapter) {
		super(context, listView, footerView, listRefresh, adapter);
	}

	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The page comes from listRefresh at request time, so advancing that RefreshInfo moves to
		// the next page.
		return ((ObteNexApplication) mApplication)
				.getApi().getRecommendTopicList(listRefresh.page);
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		super.onAfterRefresh(result);
		// An empty but non-null result still counts as success.
		if (result != null) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onSuccess(result);
			}
		} else {
			if (onCompleteExecute != null) {
				onCompleteExecute.onError();
			}
		}
	}

}
