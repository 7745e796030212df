/*
 * Loads one Order by id and type from the application API and reports success or error to an
 * optional listener. The constructor passes the loading string resource to the base task.
 * onDoInBackgroup makes the request, and onAfterDoInBackgroup sorts the result: a null result or a
 * non-zero error code is an error, anything else is a success. setType must be called before the
 * task runs for a type other than 0 to be sent.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;

public class GetOrderInfoTask extends CommonAsyncTask<CommonResult<Order>> {

	public interface GetOrderInfoTaskOnFinishExecute{
		public void onError();
		public void onSuccess(CommonResult<Order> resultData);
	}
	
	private String id;
	/**
	 * Sent with the id; stays 0 unless setType is called first.
	 */
	private int type;
	private GetOrderInfoTaskOnFinishExecute onFinishExecute;
	
	public GetOrderInfoTask(Context context, String id) {
		super(context, R.string.loading);
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public GetOrderInfoTaskOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(
			GetOrderInfoTaskOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Order> result) {
		// Error code 0 is the only success value; for example, a result with code 1 goes to
		// onError and its data is not passed on.
		if (result == null || result.getErrorCode() != 0) {
			if(onFinishExecute!=null){
				onFinishExecute.onError();
			}
		} else {
			if(onFinishExecute!=null){
				onFinishExecute.onSuccess(result);
			}
		}
	}

	@Override
	public CommonResult<Order> onDoInBackgroup() throws NetworkUnavailableException, 
		HtppApiException, HttpParseException {
		return ((ObteNexApplication)mApplication).getApi().getOrderInfo(id,type);
	}

}
