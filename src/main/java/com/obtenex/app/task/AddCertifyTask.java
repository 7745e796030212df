/*
 * Submits identity certification data in the background. The constructor takes only a context, so
 * every request value starts null and must be filled in through the setters before the task runs.
 * onDoInBackgroup sends the real name, id card, address, remark and two picture strings through
 * the application's API. onAfterDoInBackgroup gives error code 0 to onSuccess and otherwise toasts
 * the server message (if any) and calls onError.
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

public class AddCertifyTask extends CommonAsyncTask<CommonResult<String>> {

	private String							uid;
	private String							realname;
	private String							idcard;
	private String							remark;
	private String							identity_pic1;
	private String							identity_pic2;
	private String							address;
	private AddCertifyOnFinishExecute	onFinishExecute;

	/**
	 * Request fields stay null until their setters are called, and null values are passed straight
	 * to the API.
	 */
	public AddCertifyTask(Context context) {
		super(context, R.string.text_saveing);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIdentity_pic1() {
		return identity_pic1;
	}

	public void setIdentity_pic1(String identity_pic1) {
		this.identity_pic1 = identity_pic1;
	}

	public String getIdentity_pic2() {
		return identity_pic2;
	}

	public void setIdentity_pic2(String identity_pic2) {
		this.identity_pic2 = identity_pic2;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AddCertifyOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(AddCertifyOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<String> result) {
		// Success needs a non-null result with error code 0. A null result still triggers onError.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The argument order differs from the field order: address comes before remark, and the
		// two pictures come last, pic1 then pic2.
		return ((ObteNexApplication) mApplication).getApi().addCertify(realname, idcard, address, remark,
				identity_pic1, identity_pic2);
	}

	public static interface AddCertifyOnFinishExecute {
		public void onSuccess(CommonResult<String> result);

		public void onError();
	}

}
