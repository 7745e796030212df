/*
 * Submits a payment for an order id with a payment method, an optional pay password, a type and an
 * amount, and reports the outcome to an optional OrderPayTaskListener. onDoInBackgroup forwards
 * all five fields to the API's orderPay. onAfterDoInBackgroup hands the result data to onPayAfter
 * when the error code is 0, and otherwise calls one of the two onPayError overloads.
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

/*******************************************************************************
 * About Money Task
 */
public class OrderPayTask extends CommonAsyncTask<CommonResult<String>> {

    /**
     * The two shorter constructors leave type at 0 and amount at 0.0, and the first also leaves
     * pay_pwd null. These defaults are sent to orderPay exactly as they are.
     */
    private String id;
    private String payment;
    private String pay_pwd;
    private int type;
    private double amount;

    public OrderPayTaskListener getListener() {
        return listener;
    }

    public void setListener(OrderPayTaskListener listener) {
        this.listener = listener;
    }

    private OrderPayTaskListener listener;

    public OrderPayTask(Context content, String id, String payment) {
        super(content, R.string.text_waiting);
        this.id = id;
        this.payment = payment;

    }

    public OrderPayTask(Context content, String id, String payment, String pay_pwd) {
        super(content, R.string.text_waiting);
        this.id = id;
        this.payment = payment;
        this.pay_pwd = pay_pwd;
    }

    public OrderPayTask(Context content, int type, String id, String payment, String pay_pwd, double amount) {
        super(content, R.string.text_waiting);
        this.id = id;
        this.type = type;
        this.payment = payment;
        this.pay_pwd = pay_pwd;
        this.amount = amount;
    }


    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // On error code 0 the listener receives only getResultData(), not the whole CommonResult.
        if (result != null && result.getErrorCode() == 0) {
            if (listener != null)
                listener.onPayAfter(result.getResultData());
        } else {
            // No toast is shown here, unlike the other tasks, so without a listener a failed
            // payment produces no visible response.
            if (listener != null) {
                // A non-null failed result supplies its error message, for example error code 5
                // gives onPayError(message). A null result has no message and uses the no-argument
                // overload.
                if (result != null)
                    listener.onPayError(result.getErrorMsg());
                else
                    listener.onPayError();
            }
        }

    }

    @Override
    public CommonResult<String> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException, HttpParseException {
        return ((ObteNexApplication) mApplication).getApi().orderPay(type, id, payment, pay_pwd, amount);
    }

    /**
     * The two onPayError overloads let a caller tell a server-reported failure, which carries a
     * message, apart from a missing result, which carries none.
     */
    public interface OrderPayTaskListener {
        void onPayBefore();
        void onPayAfter(String url);
        void onPayError(String message);
        void onPayError();
    }

}
