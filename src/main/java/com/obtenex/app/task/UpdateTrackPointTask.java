/*
 * Sends a single position id to the API's updateTrackPoint call and tells an optional listener
 * whether the returned result carries error code 0. Unlike the other update tasks it shows no
 * toast on failure, so a failure is reported only through onError.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;

public class UpdateTrackPointTask extends CommonAsyncTask<CommonResult<String>> {

	/**
	 * Fixed at construction and has no setter, so each position needs its own task.
	 */
	private int position_id;
	
	private UpdateTrackPointOnFinishExecute onFinishExecute;
	
	public UpdateTrackPointTask(Context context,int position_id) {
		super(context);
		this.position_id = position_id;
	}
	
	public interface UpdateTrackPointOnFinishExecute{
			public void onSuccess(CommonResult<String> result);
			public void onError();
	}
	
	public UpdateTrackPointOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(UpdateTrackPointOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		if(r != null && r.getErrorCode() == 0){
			if(onFinishExecute != null){
				onFinishExecute.onSuccess(r);
			}
		}
		else{
			if(onFinishExecute != null){
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication)mApplication).getApi().updateTrackPoint(position_id);
	}

}
