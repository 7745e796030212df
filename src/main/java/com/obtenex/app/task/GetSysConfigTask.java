/*
 * Fetches the system configuration from the application API and reports the outcome to an optional
 * listener. onDoInBackgroup makes the request, and onAfterDoInBackgroup calls onError for a null
 * result or a non-zero error code and onSuccess otherwise. The constructor passes false to the
 * base task.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.SysConfig;

public class GetSysConfigTask extends CommonAsyncTask<CommonResult<SysConfig>> {

	private GetSysConfigListener onListener;

	/**
	 * onSuccess receives a result whose error code is 0; onError covers null and error-coded
	 * results.
	 */
	public interface GetSysConfigListener {
		public void onSuccess(CommonResult<SysConfig> mSysConfig);

		public void onError();
	}

	public GetSysConfigTask(Context context) {
		super(context, false);
	}

	public GetSysConfigListener getOnListener() {
		return onListener;
	}

	public void setOnListener(GetSysConfigListener onListener) {
		this.onListener = onListener;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<SysConfig> result) {
		// Error code 0 is the only success; with code 2, for example, the listener gets onError
		// and the result is not passed on.
		if (result == null || result.getErrorCode() != 0) {
			if (onListener != null) {
				onListener.onError();
			}
		} else {
			if (onListener != null) {
				onListener.onSuccess(result);
			}
		}
	}

	@Override
	public CommonResult<SysConfig> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi()
				.getSysConfig();
	}

}
