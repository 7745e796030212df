/*
 * Sends a username with the old and new password through the application's changePwd call. It
 * reports only success, through a single onComplete callback. onDoInBackgroup returns the API
 * result. onAfterDoInBackgroup calls onComplete only when error code is 0. A nonzero code shows
 * the server message, and a null result does nothing.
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
import com.obtenex.app.bean.User;

public class ChangePwdTask extends CommonAsyncTask<CommonResult<User>> {

	private String username;
	private String old_pwd;
	private String new_pwd;

	/**
	 * The caller picks the string resource id passed to the base class; all three values are fixed
	 * here and have no setters.
	 */
	public ChangePwdTask(Context context, int resid, String username,
			String old_pwd, String new_pwd) {
		super(context, resid);
		this.username = username;
		this.old_pwd = old_pwd;
		this.new_pwd = new_pwd;
	}

	private ChangePwdOnCompleteExecute onCompleteExecute;

	public ChangePwdOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			ChangePwdOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public static interface ChangePwdOnCompleteExecute {
		public void onComplete(CommonResult<User> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<User> result) {
		// Failure has no callback: code 1 only shows a toast, and a null result produces no toast
		// and no callback, so a caller waiting on onComplete is never told.
		if (result != null && result.getErrorCode() == 0) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onComplete(result);
			}
		} else if (result != null) {
			ActivityUtil.showToast(context, result.getErrorMsg());
		}

	}

	@Override
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi()
				.changePwd(username, old_pwd, new_pwd);
	}
}
