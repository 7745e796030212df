/*
 * Asks the application's API to remove the topic whose id is held in tid, then reports the outcome
 * to an optional listener. onDoInBackgroup makes the request. onAfterDoInBackgroup treats only a
 * non-null result with error code 0 as success and anything else as failure.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;

public class DeleteTopicTask extends CommonAsyncTask<CommonResult<String>> {

	private String tid;
	/**
	 * Optional. When it is null, a success gives no feedback at all and a failure shows only a
	 * toast, if there is a message.
	 */
	private RemoveTopicTaskOnFinishExecute onFinishExecute;

	public RemoveTopicTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(RemoveTopicTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public DeleteTopicTask(Context context, String tid) {
		super(context, R.string.text_saveing);
		this.tid = tid;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		if (r != null && r.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(r);
			}
		} else {
			// A null result carries no message, so failure still reaches onError but without a
			// toast.
			if (r != null) {
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException, HttpParseException {
		// The cast assumes the application is a ObteNexApplication.
		return ((ObteNexApplication) mApplication).getApi().removeTopic(tid);
	}

	public interface RemoveTopicTaskOnFinishExecute {
		void onSuccess(CommonResult<String> r);
		void onError();
	}

}
