/*
 * Calls the application's auctionRemind with one tid and passes the CommonResult<String> to an
 * optional listener stored as onListener. onDoInBackgroup returns the API result.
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
import com.obtenex.app.application.ObteNexApplication;

public class AuctionRemindTask extends CommonAsyncTask<CommonResult<String>> {

	private String tid;

	public AuctionRemindTask(Context context, String tid) {
		// Calls the base constructor with only the context and no string resource id, unlike the
		// other task constructors in this package.
		super(context);
		this.tid = tid;
	}

	private AuctionRemindOnFinishExecute onListener;

	public AuctionRemindOnFinishExecute getOnListener() {
		return onListener;
	}

	public void setOnListener(AuctionRemindOnFinishExecute onListener) {
		this.onListener = onListener;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Example: code 0 calls onSuccess; a null result skips the toast and only calls onError.
		if (result != null && result.getErrorCode() == 0) {
			if (onListener != null) {
				onListener.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onListener != null) {
				onListener.onError();
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// tid is set once by the constructor and has no setter, so each task instance reminds for
		// a single tid.
		return ((ObteNexApplication) mApplication).getApi()
				.auctionRemind(tid);
	}

	public static interface AuctionRemindOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<String> result);
	}

}
