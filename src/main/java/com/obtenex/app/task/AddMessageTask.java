/*
 * Sends the text msg to to_uid in the background. Unlike the other tasks it shows no toast:
 * failures reach the caller only through onError. A second, optional listener is told when the
 * task starts, from onPreExecute after the base class's own onPreExecute. Both listeners are read
 * when their hooks run, so they must be set before the task is executed to take effect.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;

public class AddMessageTask extends CommonAsyncTask<CommonResult<String>> {

	private String								to_uid;
	private String								from_uid;
	private String								msg;
	private AddMessageFinishExecute		onFinishExecute;
	private AddMessageBeforeExecute		onBeforeExecute;

	/**
	 * Two-argument form: from_uid stays null.
	 */
	public AddMessageTask(Context context, String to_uid, String msg) {
		super(context);
		this.to_uid = to_uid;
		this.msg = msg;
	}

	public AddMessageTask(Context context, String from_uid, String to_uid, String msg) {
		super(context);
		this.from_uid = from_uid;
		this.to_uid = to_uid;
		this.msg = msg;
	}

	public AddMessageFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddMessageFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public AddMessageBeforeExecute getOnBeforeExecute() {
		return onBeforeExecute;
	}

	public void setOnBeforeExecute(AddMessageBeforeExecute onBeforeExecute) {
		this.onBeforeExecute = onBeforeExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		// A null result or a non-zero error code calls onError, and no message is shown to the
		// user.
		if (r != null && r.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(r);
			}
		} else {
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// The base onPreExecute runs first, and only then is the caller's onStart invoked.
		super.onPreExecute();
		if (onBeforeExecute != null) {
			onBeforeExecute.onStart();
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Only to_uid and msg are sent to the API.
		return ((ObteNexApplication) mApplication).getApi().addMessage(to_uid, msg);
	}

	public static interface AddMessageFinishExecute {
		public void onSuccess(CommonResult<String> res);

		public void onError();
	}

	/**
	 * Its single method fires from onPreExecute, before any result exists.
	 */
	public static interface AddMessageBeforeExecute {
		public void onStart();
	}

}
