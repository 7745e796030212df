/*
 * Asks the application's API to remove the comment identified by id through removeComment and
 * passes the CommonResult<String> to an optional listener. onDoInBackgroup returns the API result.
 * onAfterDoInBackgroup calls onSuccess on error code 0. Otherwise it shows the server message,
 * when the result is not null, and calls onError.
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
import com.obtenex.app.application.ObteNexApplication;

public class DeleteCommentTask extends CommonAsyncTask<CommonResult<String>> {

	private String id;

	/**
	 * id is set only here and has no setter, so each instance removes exactly one comment.
	 */
	public DeleteCommentTask(Context context, String id) {
		super(context, R.string.text_saveing);
		this.id = id;
	}

	private RemoveCommmentTaskOnFinishExecute onFinishExecute;

	public RemoveCommmentTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(
			RemoveCommmentTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public static interface RemoveCommmentTaskOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<String> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Example: code 0 calls onSuccess; code 4 shows getErrorMsg, then onError; a null result
		// calls only onError.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}

	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The cast needs mApplication to be an ObteNexApplication; otherwise ClassCastException is
		// thrown.
		return ((ObteNexApplication) mApplication).getApi()
				.removeComment(id);
	}
}
