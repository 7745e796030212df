/*
 * Loads one page of appraisals in the background and reports the outcome to an optional listener.
 * onDoInBackgroup asks the application's API for the page held in listRefresh. onAfterRefresh then
 * lets the base class handle the result before it calls onComplete for a non-null result or onFail
 * for null. The listener lives in a single field set through setOnCompleteExecute, and it must be
 * set before the task finishes to receive a callback.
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
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Appraisal;

public class GetAppraisalListTask extends
		CommonListAsyncTask<Appraisal> {
	
	/**
	 * Optional listener; when it is null, onAfterRefresh does nothing beyond the base class work.
	 */
	private GetAppraisalListOnCompleteExecute onCompleteExecute;

	public GetAppraisalListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(GetAppraisalListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public GetAppraisalListTask(Context context) {
		super(context);
	}

	public GetAppraisalListTask(Context context, PullToRefreshListView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter) {
		super(context, listView, listRefresh, adapter);
	}
	
	public GetAppraisalListTask(Context context, ListView listView, ListFooterView footerView,
			RefreshInfo listRefresh, BaseListAdapter adapter) {
		super(context, listView, footerView, listRefresh, adapter);
	}

	@Override
	public CommonListResult<Appraisal> onDoInBackgroup() throws NetworkUnavailableException,
			HtppApiException, HttpParseException {
		// The cast requires the application to be a ObteNexApplication; anything else throws
		// ClassCastException here.
		return ((ObteNexApplication) mApplication).getApi()
				.getAppraisalList(listRefresh.page);
	}
	
	@Override
	protected void onAfterRefresh(CommonListResult<Appraisal> result) {
		super.onAfterRefresh(result);
		// A non-null result counts as success even if it holds no appraisals; only null leads to
		// onFail.
		if (result != null) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onComplete(result);
			}
		} else {
			if (onCompleteExecute != null) {
				onCompleteExecute.onFail();
			}
		}
	}
	
	/**
	 * Callback pair; when a listener is set, exactly one of the two methods runs per refresh.
	 */
	public interface GetAppraisalListOnCompleteExecute {

		public void onComplete(final CommonListResult<Appraisal> result);

		public void onFail();
	}
}
