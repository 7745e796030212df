/*
 * Runs a full search for keyword through the API and passes a successful FullSearch result to an
 * optional listener. A non-null result with error code 0 goes to onSuccess. A result with any
 * other code has its error message shown as a toast.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FullSearch;

public class FullSearchTask extends
		CommonAsyncTask<CommonResult<FullSearch>> {

	private String keyword;
	private FullSearchOnCompleteExecute onFinishExecute;

	public FullSearchOnCompleteExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(FullSearchOnCompleteExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	/**
	 * keyword stays null with this constructor and is sent to fullSearch as null.
	 */
	public FullSearchTask(Context context) {
		super(context);
	}

	public FullSearchTask(Context context, String keyword) {
		super(context);
		this.keyword = keyword;
	}

	@Override
	public CommonResult<FullSearch> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		CommonResult<FullSearch> listResult = null;
		listResult = ((ObteNexApplication) mApplication)
				.getApi().fullSearch(keyword);
		return listResult;
	}

	/**
	 * Failure goes only to a toast. A non-zero code shows the message, and a null result leads to
	 * no toast and no callback.
	 */
	@Override
	public void onAfterDoInBackgroup(CommonResult<FullSearch> r) {
		if (r != null && r.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(r);
			}
		} else if (r != null) {
			ActivityUtil.showToast(context, r.getErrorMsg());
		}
	}

	public interface FullSearchOnCompleteExecute {
		void onSuccess(CommonResult<FullSearch> result);
		void onError();
	}

}
