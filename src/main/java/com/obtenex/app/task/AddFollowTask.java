/*
 * Follows the user identified by friend_uid in the background, showing the save loading text
 * meanwhile. The server returns a User result. A result with error code 0 is handed to onSuccess.
 * Any other result is toasted when non-null, and onError is then called. Both listener calls are
 * skipped when no listener is set.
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
import com.obtenex.app.bean.User;

public class AddFollowTask extends CommonAsyncTask<CommonResult<User>> {

	private String							friend_uid;
	private AddFollowTaskOnFinishExecute	onFinishExecute;

	public AddFollowTask(Context context, String friend_uid) {
		super(context, R.string.text_saveing);
		this.friend_uid = friend_uid;
	}

	public AddFollowTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddFollowTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<User> result) {
		// A null result counts as failure: no toast is shown, but onError still runs.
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
	public CommonResult<User> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The application must be an ObteNexApplication, or the cast throws ClassCastException.
		return ((ObteNexApplication) mApplication).getApi().addFollow(friend_uid);
	}

	public static interface AddFollowTaskOnFinishExecute {
		public void onSuccess(CommonResult<User> result);

		public void onError();
	}

}
