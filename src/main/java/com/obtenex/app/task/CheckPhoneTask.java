/*
 * Asks the server about one phone number through the application's checkPhone call and turns the
 * result into one of two listener calls. onDoInBackgroup returns the API result.
 * onAfterDoInBackgroup calls onExist on error code 0 and onNoExist in every other case. No toast
 * is shown.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;

public class CheckPhoneTask extends CommonAsyncTask<CommonResult<String>> {

	private String phone;

	public CheckPhoneTask(Context context, String phone) {
		super(context, R.string.text_waiting);
		this.phone = phone;
	}

	private CheckPhoneListener listener;

	public CheckPhoneListener getListener() {
		return listener;
	}

	public void setListener(CheckPhoneListener listener) {
		this.listener = listener;
	}

	public static interface CheckPhoneListener {
		public void onExist();

		public void onNoExist();
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Any nonzero code and a null result both go to onNoExist. A request that returns null is
		// therefore reported the same way as a nonzero code.
		if (result != null && result.getErrorCode() == 0) {
			if (listener != null) {
				listener.onExist();
			}
		} else {
			if (listener != null) {
				listener.onNoExist();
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
				.checkPhone(phone);
	}

}
