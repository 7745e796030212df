/*
 * Logs a user in, either with username and password or with an open_source and open_uid pair; all
 * four values go to the API's login call. On success it stores the user, the login details, the
 * push alias, the id and the token on the application object. It then broadcasts the USER_LOGIN
 * action with the user attached and calls the listener. Failures are split: a result with a
 * non-zero code goes to onFail with the server message, and a missing result goes to onError.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.util.CommonUtil;

public class UserLoginTask extends CommonAsyncTask<CommonResult<User>> {

	private String username;
	private String password;
	/**
	 * A non-empty value marks a social login and decides which kind of login info is saved after
	 * success.
	 */
	private String open_uid;
	private String open_source;
	
	private UserLoginOnCompleteExecute onCompleteExecute;
	
	public UserLoginTask(Context context, String username, String password) {
		super(context);
		this.username = username;
		this.password = password;
	}

	public UserLoginTask(Context context) {
		super(context);
	}
	
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	public String getOpen_uid() {
		return open_uid;
	}

	public void setOpen_uid(String open_uid) {
		this.open_uid = open_uid;
	}

	public String getOpen_source() {
		return open_source;
	}

	public void setOpen_source(String open_source) {
		this.open_source = open_source;
	}

	/**
	 * Only this constructor sets the open fields and shows a progress message.
	 */
	public UserLoginTask(Context context, String username, String password,String open_source,String open_uid) {
		super(context,R.string.text_logining);
		this.username = username;
		this.password = password;
		this.open_source = open_source;
		this.open_uid = open_uid;
	}

	public UserLoginOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(UserLoginOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * onFail carries the server's message for the caller to display, since this task shows no
	 * toast itself.
	 */
	public interface UserLoginOnCompleteExecute{
		
		public void onComplete(CommonResult<User> result);
		public void onError();
		public void onFail(String message);
		
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
		if(r != null && r.getErrorCode() == 0){
			User loginUser = r.getResultData();
			// A success without user data skips every stored value but still broadcasts, with a
			// null user extra, and still calls onComplete.
			if(loginUser != null){
				((ObteNexApplication)mApplication).setUser(loginUser);
				// When open_uid is null or empty, the else branch saves username and password. Any
				// non-empty value saves the open identity instead, and the password is not stored.
				if(!TextUtils.isEmpty(open_uid)){
					((ObteNexApplication)mApplication).setOpenUserInfo(username,open_source,open_uid);
				}
				else{
					((ObteNexApplication)mApplication).setLoginInfo(username, password);
				}
				String user_token = loginUser.getUser_token();
				CommonUtil.regPushAlias(context, user_token);
				((ObteNexApplication)mApplication).setUserId(loginUser.getId());
				((ObteNexApplication)mApplication).setUserToken(loginUser.getToken());
			}
			Intent intent = new Intent("com.obtenex.app.action.USER_LOGIN");
			intent.putExtra("user", loginUser);
			context.sendBroadcast(intent);
			
			if(onCompleteExecute != null){
				onCompleteExecute.onComplete(r);
			}
		}
		else{
			if(onCompleteExecute != null){
				if(r != null){
					onCompleteExecute.onFail(r.getErrorMsg());
				}
				else{
					onCompleteExecute.onError();
				}
			}
		}

	}

	@Override
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication)mApplication).getApi().login(username,password,open_source,open_uid);
	}

}
