/*
 * Adds the item identified by id to favourites in the background while the save loading text is
 * shown. A result with error code 0 goes to onSuccess. Anything else toasts the server message
 * when a result exists and then calls onError. The listener is optional, and each call to it is
 * guarded by a null check.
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

public class AddFavTask extends CommonAsyncTask<CommonResult<String>> {

	private String							id;
	private AddFavTaskOnFinishExecute	onFinishExecute;

	public AddFavTask(Context context, String id) {
		super(context, R.string.text_saveing);
		this.id = id;
	}

	public AddFavTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddFavTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Error code 0 is the only success signal. Null results fall through to onError with no
		// toast.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Relies on the application object being an ObteNexApplication for the cast.
		return ((ObteNexApplication) mApplication).getApi().addFav(id);
	}

	public static interface AddFavTaskOnFinishExecute {
		public void onSuccess(CommonResult<String> result);

		public void onError();
	}

}
