/*
 * Casts a vote for the beauty entry identified by bid in the background. It reports onSuccess for
 * error code 0. Otherwise it toasts the server message and calls onError. The base class is built
 * with the context alone, so no loading-text resource is passed.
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
import com.obtenex.app.bean.Beauty;

public class AddBeautyVoteTask extends CommonAsyncTask<CommonResult<Beauty>> {

	private String									bid;

	private AddBeautyVoteOnFinishExecute	onFinishExecute;

	/**
	 * Uses the one-argument base constructor, so unlike the save tasks no text id is supplied.
	 */
	public AddBeautyVoteTask(Context context, String bid) {
		super(context);
		this.bid = bid;
	}

	public AddBeautyVoteOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddBeautyVoteOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}


	@Override
	public void onAfterDoInBackgroup(CommonResult<Beauty> r) {
		// A null result skips the toast but still reaches onError.
		if (r != null && r.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(r);
			}
		} else {
			if (r != null) {
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<Beauty> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The cast requires the application to be an ObteNexApplication.
		return ((ObteNexApplication) mApplication).getApi().addBeautyvote(bid);
	}

	public static interface AddBeautyVoteOnFinishExecute {
		public void onSuccess(CommonResult<Beauty> r);

		public void onError();
	}

}
