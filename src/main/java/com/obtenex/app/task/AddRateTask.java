/*
 * Sends a rating for an order to the server and passes the outcome to an optional listener.
 * onDoInBackgroup hands the order id, rate type, grade and content to the API object held by the
 * application and returns its CommonResult. onAfterDoInBackgroup takes a result of that type and
 * treats error code 0 as success. Any other outcome shows the server message, when there is one,
 * and reports an error. The listener must be set before the result is handled, or nothing is
 * notified.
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

public class AddRateTask extends CommonAsyncTask<CommonResult<String>> {

	private String order_id;

	private String rate_grade;

	private String rate_content;

	private int rate_type;

	public AddRateTask(Context context, String order_id, int rate_type,
			String rate_grade, String rate_content) {
		super(context, R.string.text_saveing);
		this.rate_type = rate_type;
		this.order_id = order_id;
		this.rate_grade = rate_grade;
		this.rate_content = rate_content;
	}

	private AddRateOnFinishExecute onFinishExecute;

	public AddRateOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddRateOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public static interface AddRateOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<String> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// A null result and any nonzero code both count as failure. For example, code 0 calls
		// onSuccess, while code 1 shows getErrorMsg as a toast and then calls onError.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			// A null result carries no message, so it skips the toast and only calls onError.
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
		// The cast needs mApplication to be an ObteNexApplication; any other type throws
		// ClassCastException before the request is made.
		return ((ObteNexApplication) mApplication).getApi().addRate(
				order_id, rate_type, rate_grade, rate_content);
	}
}
