/*
 * Places an order for the topic tid in the background and returns the resulting Order. The base
 * class is built from the context alone. A result with error code 0 is given to onSuccess. Other
 * results are toasted when non-null, and onError is then called. The listener is optional.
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
import com.obtenex.app.bean.Order;

public class AddOrderTask extends CommonAsyncTask<CommonResult<Order>> {

	private String								tid;
	private AddOrderTaskOnFinishExecute	onFinishExecute;

	public AddOrderTask(Context context, String tid) {
		super(context);
		this.tid = tid;
	}

	public AddOrderTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddOrderTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Order> r) {
		// A null result counts as failure: it is not toasted but still reaches onError.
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
	public CommonResult<Order> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The cast requires the application object to be an ObteNexApplication.
		return ((ObteNexApplication) mApplication).getApi().addOrder(tid);
	}

	public static interface AddOrderTaskOnFinishExecute {
		public void onSuccess(CommonResult<Order> r);

		public void onError();
	}

}
