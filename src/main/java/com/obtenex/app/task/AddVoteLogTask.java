/*
 * Records a vote for the pair tid and vid through the application's addVoteLog call and passes the
 * CommonResult<String> to an optional listener. onDoInBackgroup returns the API result.
 * onAfterDoInBackgroup treats error code 0 as success and calls onSuccess. For any other code it
 * shows the server message and calls onError; for a null result it calls only onError.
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

public class AddVoteLogTask extends CommonAsyncTask<CommonResult<String>> {

	private String tid;

	private String vid;

	public AddVoteLogTask(Context context, String tid, String vid) {
		// The order of the arguments is tid then vid, and addVoteLog receives them in that same
		// order.
		super(context, R.string.text_vote_saveing);
		this.vid = vid;
		this.tid = tid;
	}

	private AddVoteLogTaskOnFinishExecute onFinishExecute;

	public AddVoteLogTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(
			AddVoteLogTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public static interface AddVoteLogTaskOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<String> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Example: code 0 calls onSuccess with the result; code 3 shows getErrorMsg and then calls
		// onError.
		if (result != null&&result.getErrorCode() == 0) {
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
				.addVoteLog(tid, vid);
	}
}
