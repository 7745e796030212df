/*
 * Submits a follow request for the group id held in gid through the application's API and reports
 * the result to an optional listener. A non-null result with error code 0 calls onSuccess with the
 * whole result. Any other result calls onError, after showing the server's message as a toast when
 * a result exists.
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
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;

public class FollowedGroupTask extends CommonAsyncTask<CommonResult<String>> {

	private String gid;
	private FollowedGroupTaskOnFinishExecute onFinishExecute;

	public FollowedGroupTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(FollowedGroupTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	/**
	 * gid is passed to followedGroup unchanged, and no check for null or empty is made here.
	 */
	public FollowedGroupTask(Context context, String gid) {
		super(context, R.string.text_saveing);
		this.gid = gid;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		// With no listener set, a successful follow produces no visible feedback from this task.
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
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException, HttpParseException {
		return ((ObteNexApplication) mApplication).getApi().followedGroup(gid);
	}

	public interface FollowedGroupTaskOnFinishExecute {
		void onSuccess(CommonResult<String> r);
		void onError();
	}

}
