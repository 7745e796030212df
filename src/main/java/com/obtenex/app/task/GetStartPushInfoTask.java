/*
 * Fetches the start-up push info list and reports it to an optional listener. Unlike the other
 * list tasks it works on a plain List: onDoInBackgroup unwraps the result data from the API
 * response, or returns null when the response is null. onAfterRefresh runs the base handling, then
 * calls onSuccess only for a non-empty list and onError otherwise.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.BaseListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.PushInfo;

import java.util.List;

public class GetStartPushInfoTask extends BaseListAsyncTask<PushInfo> {
	public GetStartPushInfoTask(Context context) {
		super(context);
	}

	/**
	 * onSuccess receives a list with at least one item; onError covers both a null and an empty
	 * list.
	 */
	public interface GetStartPushInfo {
		public void onSuccess(List<PushInfo> resultData);

		public void onError();
	}

	private GetStartPushInfo onFinishExecute;

	public GetStartPushInfo getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(GetStartPushInfo onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public List<PushInfo> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		CommonListResult<PushInfo> pushInfoListResult = ((ObteNexApplication) mApplication)
				.getApi().getStartPushInfo();
		// Unwraps only the data list, so any error code or message on the response is dropped
		// here.
		return pushInfoListResult != null ? pushInfoListResult.getResultData()
				: null;
	}

	@Override
	protected void onAfterRefresh(List<PushInfo> result) {
		super.onAfterRefresh(result);
		// Unlike the other list tasks here, an empty list is a failure: a response with zero items
		// goes to onError.
		if (result != null && result.size() > 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

}
