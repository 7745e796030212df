/*
 * Sends username, password and auth_code to the API's forgetPwd call and hands a successful User
 * result to an optional listener. The caller chooses the progress message resource. Only a
 * non-null result with error code 0 reaches onComplete. A non-zero code shows the server message
 * as a toast, and a null result is ignored entirely.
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
import com.obtenex.app.bean.User;

public class ForgetPwdTask extends CommonAsyncTask<CommonResult<User>> {

	private String password;
	private String username;
	private String auth_code;

	private ForgetPwdOnCompleteExecute onCompleteExecute;

	public ForgetPwdOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(ForgetPwdOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public ForgetPwdTask(Context context, int resourceMsgId, String username,
						 String password, String auth_code) {
		super(context, resourceMsgId);
		this.username = username;
		this.password = password;
		this.auth_code = auth_code;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
		// A null result triggers neither a toast nor a callback, so the caller is not told of that
		// case. The listener interface also has no error method.
		if (r != null) {
			if (r.getErrorCode() == 0) {
				if (onCompleteExecute != null) {
					onCompleteExecute.onComplete(r);
				}
			} else {
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
		}
	}

	@Override
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi()
				.forgetPwd(username, password, auth_code);
	}

	public interface ForgetPwdOnCompleteExecute {
		void onComplete(CommonResult<User> v);
	}

}
