/*
 * Calls the API's userSignin with no arguments and reports the outcome to an optional listener.
 * Error code 0 calls onSuccess with the string result. Otherwise the server message is shown as a
 * toast when a result exists, and onError is called.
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

public class UserSigninTask extends CommonAsyncTask<CommonResult<String>> {
	
	private UserSigninOnFinishExecute onFinishExecute;
	
	public UserSigninTask(Context context) {
		super(context);
	}
	
	
	public UserSigninOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}


	public void setOnFinishExecute(UserSigninOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}
	
	public interface UserSigninOnFinishExecute{
		
		public void onSuccess(CommonResult<String> result);
		public void onError();
		
	}

	/**
	 * A null result skips the toast but still reaches onError, so a listener that has been set
	 * hears of every failure.
	 */
	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		if(r != null && r.getErrorCode() == 0){
			if(onFinishExecute != null){
				onFinishExecute.onSuccess(r);
			}
		}
		else{
			if(r != null){
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
			if(onFinishExecute != null){
				onFinishExecute.onError();
			}
		}
		
	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Takes no input, so the task holds no state beyond its listener.
		return ((ObteNexApplication)mApplication).getApi().userSignin();
	}
	

}
