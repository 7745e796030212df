/*
 * Logs a user in through a third-party account by sending a string map to the API's socialLogin.
 * On error code 0 it broadcasts USER_LOGIN. Then, when user data is present, it stores the user,
 * its open identity, the push alias, the id and the token on the application object, and finally
 * it notifies the listener. A failed result only shows its message as a toast.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.content.Intent;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.util.CommonUtil;

import java.util.Map;

public class UserSocialLoginTask extends CommonAsyncTask<CommonResult<User>> {

	/**
	 * Request fields passed unchanged to socialLogin.
	 */
	private Map<String,String> params;
	
	private UserSocialLoginOnCompleteExecute onCompleteExecute;
	
	public UserSocialLoginTask(Context context, Map<String,String> params) {
		super(context,R.string.text_saveing);
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public UserSocialLoginOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(UserSocialLoginOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Called only on success; failures produce no callback.
	 */
	public interface UserSocialLoginOnCompleteExecute{
		public void onComplete(CommonResult<User> result);
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
		if(r != null && r.getErrorCode() == 0){
			context.sendBroadcast(new Intent("com.obtenex.app.action.USER_LOGIN"));
			// A success without user data still broadcasts and calls onComplete but stores
			// nothing.
			if(r.getResultData() != null){
				((ObteNexApplication)mApplication).setUser(r.getResultData());
				((ObteNexApplication)mApplication).setOpenUserInfo("", r.getResultData().getOpen_source(), r.getResultData().getOpen_uid());
				String user_token = r.getResultData().getUser_token();
				CommonUtil.regPushAlias(context, user_token);
				((ObteNexApplication)mApplication).setUserId(r.getResultData().getId());
				((ObteNexApplication)mApplication).setUserToken(r.getResultData().getToken());
			}
			if(onCompleteExecute != null){
				onCompleteExecute.onComplete(r);
			}
		}
		else if(r != null){
			ActivityUtil.showToast(context, r.getErrorMsg());
		}
	}

	@Override
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication)mApplication).getApi().socialLogin(params);
	}

}
