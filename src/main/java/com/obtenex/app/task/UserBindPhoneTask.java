/*
 * Binds a phone number to the account by sending a string map to the API's bindUserPhone. On error
 * code 0 it stores the returned User on the application object before notifying the listener, so
 * the listener can read the updated user from there. Any other non-null result only shows the
 * server message, because the listener has no error callback.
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
import com.obtenex.app.bean.User;

import java.util.Map;

public class UserBindPhoneTask extends CommonAsyncTask<CommonResult<User>> {

	private Map<String,String> params;
	
	private UserBindOnCompleteExecute onCompleteExecute;
	
	public UserBindPhoneTask(Context context, Map<String,String> params) {
		super(context,R.string.text_saveing);
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public UserBindOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(UserBindOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Called only on success, after the application's user has already been replaced.
	 */
	public interface UserBindOnCompleteExecute{
		
		public void onComplete(CommonResult<User> result);
		
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
		// Whatever getResultData returns, null included, is passed to setUser.
		if(r != null && r.getErrorCode() == 0){
			((ObteNexApplication)mApplication).setUser(r.getResultData());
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
		return ((ObteNexApplication)mApplication).getApi().bindUserPhone(params);
	}

}
