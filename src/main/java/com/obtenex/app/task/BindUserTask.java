/*
 * Sends a map of parameters through the application's bindUser call and passes the resulting
 * CommonResult<User> to an optional listener. params comes from the two-argument constructor or
 * from setParams. onDoInBackgroup sends the map as is. onAfterDoInBackgroup calls onSuccess on
 * error code 0; otherwise it shows the server message, if any, and calls onError.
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

import java.util.Map;

public class BindUserTask extends CommonAsyncTask<CommonResult<User>> {

	private Map<String, String> params;

	/**
	 * Leaves params null, so setParams must be called before onDoInBackgroup runs, or bindUser
	 * receives null.
	 */
	public BindUserTask(Context context) {
		super(context, R.string.text_saveing);
	}

	/**
	 * Keeps the caller's map reference, so changes the caller makes to it before the request are
	 * what gets sent.
	 */
	public BindUserTask(Context context, Map<String, String> params) {
		super(context, R.string.text_saveing);
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	private BindUserListener listener;

	public BindUserListener getListener() {
		return listener;
	}

	public void setListener(BindUserListener listener) {
		this.listener = listener;
	}

	public static interface BindUserListener {
		public void onError();

		public void onSuccess(CommonResult<User> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<User> result) {
		// Example: code 0 calls onSuccess with the User result; code 1 shows getErrorMsg and calls
		// onError.
		if (result != null && result.getErrorCode() == 0) {
			if (listener != null) {
				listener.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (listener != null) {
				listener.onError();
			}
		}
	}

	@Override
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi()
				.bindUser(params);

	}

}
