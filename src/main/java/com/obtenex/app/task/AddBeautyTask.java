/*
 * Creates a beauty entry from a cid, text content and a pics string in the background. The loading
 * text can be chosen by the caller or defaults to the save text. Setters replace the request
 * values, and onDoInBackgroup reads them when it runs, so values set before that call are the ones
 * sent. The outcome goes to an optional listener: onSuccess for error code 0, otherwise a toast of
 * the server message (when there is one) followed by onError.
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
import com.obtenex.app.bean.Beauty;

public class AddBeautyTask extends CommonAsyncTask<CommonResult<Beauty>> {

	private String							cid;
	private String							content;
	private String							pics;

	private AddBeautyOnFinishExecute	onFinishExecute;

	/**
	 * resid is the string resource handed to the base class as the loading text.
	 */
	public AddBeautyTask(Context context, int resid, String cid, String content, String pics) {
		super(context, resid);
		this.cid = cid;
		this.content = content;
		this.pics = pics;
	}

	/**
	 * Same as the other constructor, but the loading text is fixed to the save message.
	 */
	public AddBeautyTask(Context context, String cid, String content, String pics) {
		super(context, R.string.text_save_loading);
		this.cid = cid;
		this.content = content;
		this.pics = pics;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public AddBeautyOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddBeautyOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Beauty> r) {
		// On failure the toast needs a non-null result, but onError is called even for a null
		// result. The listener therefore hears about every non-success outcome.
		if (r != null && r.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(r);
			}
		} else {
			if (r != null) {
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<Beauty> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The application object must be an ObteNexApplication, or the cast throws
		// ClassCastException.
		return ((ObteNexApplication) mApplication).getApi().addBeauty(cid, content, pics);
	}

	public static interface AddBeautyOnFinishExecute {
		public void onSuccess(CommonResult<Beauty> r);

		public void onError();
	}

}
