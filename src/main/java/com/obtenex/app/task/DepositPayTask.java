/*
 * Sends a deposit payment request built from type, amount, payment and pay_pwd, then passes the
 * server's result data or error message to an optional listener. Success means a non-null result
 * with error code 0, and the listener then receives the result data string rather than the whole
 * result.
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

public class DepositPayTask extends
        CommonAsyncTask<CommonResult<String>> {

	private DepositPayTaskListener listener;
	private int type;
	private int amount;
	private String payment;
	
	private String pay_pwd;

	public DepositPayTaskListener getListener() {
		return listener;
	}

	public void setListener(DepositPayTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * This form leaves type at 0 and pay_pwd at null, and both are still sent to depositPay.
	 */
	public DepositPayTask(Context context, int amount, String payment) {
		super(context, R.string.text_waiting);
		this.amount = amount;
		this.payment = payment;
	}
	
	public DepositPayTask(Context context, int type, int amount, String payment, String pay_pwd){
		super(context, R.string.text_waiting);
		this.amount = amount;
		this.type = type;
		this.payment = payment;
		this.pay_pwd = pay_pwd;
	}
	
	/**
	 * No toast is shown here, so showing a failure is left entirely to the listener.
	 */
	@Override
	public void onAfterDoInBackgroup(CommonResult<String> r) {
		if (r != null && r.getErrorCode() == 0) {
			if(listener!=null){
				listener.onPayAfter(r.getResultData());
			}
		}else{
			// The two onPayError overloads let a listener tell a server-side failure, which has a
			// message, from a null result, which has none.
			if(listener!=null){
				if(r!=null){
					listener.onPayError(r.getErrorMsg());
				}else{
					listener.onPayError();
				}
			}
		}
	}

	@Override
	public CommonResult<String> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		return ((ObteNexApplication) mApplication).getApi().depositPay(type,amount, payment, pay_pwd);
	}

	public interface DepositPayTaskListener{
		void onPayError();
		void onPayError(String msg);
		void onPayBefore();
		void onPayAfter(String data);
	}
	
	
}
