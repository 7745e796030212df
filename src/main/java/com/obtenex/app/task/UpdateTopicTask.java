/*
 * Sends a topic update built from a string map to the app's API and reports the outcome to an
 * optional listener. The params map comes from a constructor or from setParams. It must be in
 * place before the task runs, because onDoInBackgroup passes it straight to updateTopic.
 * onAfterDoInBackgroup then treats error code 0 as success and anything else as failure.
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
import com.obtenex.app.bean.Topic;

import java.util.Map;

public class UpdateTopicTask extends CommonAsyncTask<CommonResult<Topic>> {

	/**
	 * Request fields for updateTopic; they stay null with the one- and two-argument constructors
	 * until setParams is called.
	 */
	private Map<String,String> params;
	
	private UpdateTopicTaskOnFinishExecute onFinishExecute;
	
	public UpdateTopicTask(Context context) {
		super(context);
	}
	
	public UpdateTopicTask(Context context, boolean isloading) {
		super(context,R.string.text_userinfo_saveing);
	}
	
	public UpdateTopicTask(Context context, Map<String, String> params) {
		super(context,R.string.text_userinfo_saveing);
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public UpdateTopicTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(UpdateTopicTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	/**
	 * Callback pair for the result: onSuccess gets the full result when the error code is 0, and
	 * onError is called for every other outcome, including a null result.
	 */
	public interface UpdateTopicTaskOnFinishExecute{
		
		public void onSuccess(CommonResult<Topic> result);
		public void onError();
		
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<Topic> r) {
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
	public CommonResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// mApplication has to be a ObteNexApplication.
		return ((ObteNexApplication)mApplication).getApi().updateTopic(params);
	}

}
