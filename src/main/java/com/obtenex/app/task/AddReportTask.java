/*
 * Sends tid and free-text content through the application's addReport call and passes the
 * CommonResult<Report> to an optional listener. onDoInBackgroup makes the call and returns its
 * result. onAfterDoInBackgroup treats error code 0 as success, calls onSuccess and passes the
 * whole result on. Otherwise it shows the server message, if the result is not null, and calls
 * onError.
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
import com.obtenex.app.bean.Report;

public class AddReportTask extends CommonAsyncTask<CommonResult<Report>> {

	private String content;

	private String tid;

	/**
	 * The caller picks the string resource id here; the three-argument constructor below always
	 * uses R.string.text_save_loading instead.
	 */
	public AddReportTask(Context context, int resid, String tid,
			String content) {
		super(context, resid);
		this.tid = tid;
		this.content = content;
	}

	public AddReportTask(Context context, String tid, String content) {
		super(context, R.string.text_save_loading);
		this.tid = tid;
		this.content = content;
	}

	private AddReportOnFinishExecute onFinishExecute;

	public AddReportOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddReportOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public static interface AddReportOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<Report> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Report> result) {
		// For example, code 0 goes to onSuccess; code 2, or a null result, goes to the else
		// branch.
		if (result != null&&result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (result != null) {
				// Only reached when the result is not null, so a null result leads to onError
				// alone with no toast.
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}

	}

	@Override
	public CommonResult<Report> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Fields are read at call time, so tid and content are whatever the constructor stored;
		// the two fields have no setters.
		return ((ObteNexApplication) mApplication).getApi()
				.addReport(tid, content);
	}
}
