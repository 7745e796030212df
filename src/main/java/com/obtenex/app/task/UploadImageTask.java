/*
 * Uploads one image file through the API's uploadImage, tagged with a position. The listener hears
 * onUploading before the work starts and onComplete only on error code 0. A failed result shows
 * its message as a toast instead, and a null result produces no feedback at all.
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
import com.obtenex.app.bean.UploadResult;

import java.io.File;

public class UploadImageTask extends CommonAsyncTask<CommonResult<UploadResult>> {

	private File pic;
	
	/**
	 * Sent along with the file; the two-argument constructor leaves it at Java's default of 0.
	 */
	private int position;
	
	private UploadOnCompleteExecute onCompleteExecute;
	
	
	
	public UploadImageTask(Context context, File pic,int position) {
		super(context);
		this.pic = pic;
		this.position = position;
	}

	public UploadImageTask(Context context, File pic) {
		super(context);
		this.pic = pic;
	}

	public UploadOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(UploadOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public interface UploadOnCompleteExecute{
		public void onUploading();
		public void onComplete(CommonResult<UploadResult> result);
	}
	
	/**
	 * super.onPreExecute runs first, then the listener is told the upload has begun, so the
	 * listener must be set before the task is started or this call is missed.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(onCompleteExecute != null){
			onCompleteExecute.onUploading();
		}
	}
	
	@Override
	public void onAfterDoInBackgroup(CommonResult<UploadResult> r) {
		if(r != null && r.getErrorCode() == 0){
			if(onCompleteExecute != null){
				onCompleteExecute.onComplete(r);
			}
		}
		else if(r != null){
			ActivityUtil.showToast(context, r.getErrorMsg());
		}
	}

	@Override
	public CommonResult<UploadResult> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication)mApplication).getApi().uploadImage(pic,position);
	}

}
