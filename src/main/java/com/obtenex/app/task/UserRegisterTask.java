/*
 * Registers a new account either from a string map or from username, password and auth code,
 * picking the API overload by whether params is set. On error code 0 it stores the returned user
 * and the login info and broadcasts USER_LOGIN. When user data exists it then records the push
 * alias, id and token, and finally it calls the listener. A failed result only shows its message.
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

public class UserRegisterTask extends CommonAsyncTask<CommonResult<User>> {

	/**
	 * When non-null, this takes precedence over username, password and auth_code in
	 * onDoInBackgroup.
	 */
	private Map<String,String> params;
	
	private String username;
	
	private String password;
	
	private String auth_code;
	
	private UserRegisterOnCompleteExecute onCompleteExecute;
	
	public UserRegisterTask(Context context, Map<String,String> params) {
		super(context,R.string.text_saveing);
		this.params = params;
	}

	
	public UserRegisterTask(Context context, String username, String password,
			String auth_code) {
		super(context,R.string.text_saveing);
		this.username = username;
		this.password = password;
		this.auth_code = auth_code;
	}


	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public UserRegisterOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(UserRegisterOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public interface UserRegisterOnCompleteExecute{
		
		public void onComplete(CommonResult<User> result);
		
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
		if(r != null && r.getErrorCode() == 0){
			((ObteNexApplication)mApplication).setUser(r.getResultData());
			// setLoginInfo receives an empty string rather than null. With the map constructor,
			// password is always null here, and so is username.
			if(password==null){
				password = "";
			}
			((ObteNexApplication)mApplication).setLoginInfo(username, password);
			context.sendBroadcast(new Intent("com.obtenex.app.action.USER_LOGIN"));
			
			if(r.getResultData() != null){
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
		// The map constructor sets only params and the other sets only the three strings, so
		// unless setParams is called, each constructor leads to exactly one branch.
		return params != null ? ((ObteNexApplication)mApplication).getApi().register(params)
				:((ObteNexApplication)mApplication).getApi().register(username, password, auth_code);
	}

}
