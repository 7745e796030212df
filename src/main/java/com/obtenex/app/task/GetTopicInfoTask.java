/*
 * Loads one Topic by id and reports the outcome to an optional listener. onAfterDoInBackgroup
 * treats a non-null result with error code 0 as success. For an error-coded result it first shows
 * the server's error message as a toast, then calls onError; for a null result it only calls
 * onError.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;

public class GetTopicInfoTask extends CommonAsyncTask<CommonResult<Topic>> {

	private String tid;

	public GetTopicInfoTask(Context context, String tid) {
		super(context);
		this.tid = tid;
	}

	public interface GetTopicInfoTaskOnFinishExecute {
		public void onSuccess(CommonResult<Topic> resultData);

		public void onError();
	}

	private GetTopicInfoTaskOnFinishExecute onFinishExecute;

	public GetTopicInfoTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(
			GetTopicInfoTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Topic> result) {
		// Success needs both a non-null result and error code 0.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			// The toast is shown even without a listener; a null result gets no toast because
			// there is no message to show.
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi()
				.getTopicInfo(tid);
	}

}
