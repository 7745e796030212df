/*
 * Saves user profile fields, a new avatar file, or both, through the API's updateUserInfo, which
 * always receives both values whichever constructor set them. The constructors differ in the
 * progress text: the avatar-only one uses the avatar message, the single-Context one passes none,
 * and the rest use the user-info message. After the request, error code 0 goes to the listener's
 * onSuccess. Anything else shows the server message when a result exists and then calls onError.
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

import java.io.File;
import java.util.Map;

public class UpdateUserInfoTask extends CommonAsyncTask<CommonResult<User>> {

	/**
	 * Text fields for the update; null when only an avatar is being sent.
	 */
	private Map<String,String> params;
	
	/**
	 * Image file to upload; null when only fields are being changed.
	 */
	private File avatar;
	
	private UpdateTaskOnFinishExecute onFinishExecute;
	
	public UpdateUserInfoTask(Context context) {
		super(context);
	}
	
	public UpdateUserInfoTask(Context context, boolean isloading) {
		super(context,R.string.text_userinfo_saveing);
	}
	
	public UpdateUserInfoTask(Context context, Map<String, String> params,File avatar) {
		super(context,R.string.text_userinfo_saveing);
		this.params = params;
		this.avatar = avatar;
	}
	
	public UpdateUserInfoTask(Context context, Map<String, String> params) {
		super(context,R.string.text_userinfo_saveing);
		this.params = params;
	}
	
	public UpdateUserInfoTask(Context context, File avatar) {
		super(context,R.string.text_avatar_saveing);
		this.avatar = avatar;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public File getAvatar() {
		return avatar;
	}

	public void setAvatar(File avatar) {
		this.avatar = avatar;
	}

	public UpdateTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(UpdateTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public interface UpdateTaskOnFinishExecute{
		
		public void onSuccess(CommonResult<User> result);
		public void onError();
		
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<User> r) {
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
	public CommonResult<User> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Either argument can be null here, depending on which constructor or setters were used,
		// and both are forwarded as they are.
		return ((ObteNexApplication)mApplication).getApi().updateUserInfo(params,avatar);
	}

}
