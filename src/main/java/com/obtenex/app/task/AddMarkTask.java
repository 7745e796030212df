/*
 * Marks the comment cid within topic tid in the background and returns the resulting Comment. No
 * loading-text resource is given to the base class. Error code 0 reaches onSuccess. Other results
 * are toasted when present, followed by onError.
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
import com.obtenex.app.bean.Comment;

public class AddMarkTask extends CommonAsyncTask<CommonResult<Comment>> {

	private String								tid;
	private String								cid;
	private AddMarkTaskOnFinishExecute	onFinishExecute;

	/**
	 * Parameters arrive as tid, cid, and the API call uses the same order even though the fields
	 * are assigned cid first.
	 */
	public AddMarkTask(Context context, String tid, String cid) {
		super(context);
		this.cid = cid;
		this.tid = tid;
	}

	public AddMarkTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddMarkTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Comment> r) {
		// onError runs for a null result as well as for a non-zero error code.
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
	public CommonResult<Comment> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The cast requires an ObteNexApplication application object.
		return ((ObteNexApplication) mApplication).getApi().addMark(tid, cid);
	}

	public static interface AddMarkTaskOnFinishExecute {
		public void onSuccess(CommonResult<Comment> r);

		public void onError();
	}

}
