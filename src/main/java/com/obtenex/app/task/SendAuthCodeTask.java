/*
 * Requests an auth code for a phone number and calls an optional listener only when the request
 * succeeds. onDoInBackgroup sends the phone and the isPwd flag to the API's sendAuthCode.
 * onAfterDoInBackgroup calls onComplete for a non-null result with error code 0, and otherwise
 * only passes any error message to showToast. Because the listener has no error method, a caller
 * cannot learn of a failure through it.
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

public class SendAuthCodeTask extends
                                       CommonAsyncTask<CommonResult<String>> {


    private SendAuthCodeOnCompleteExecute onCompleteExecute;
    private String phone;
    /**
     * Defaults to 0. Only the three-argument constructor changes it, and its value is passed to
     * sendAuthCode unchanged.
     */
    private int isPwd = 0;

    /**
     * The only constructor that passes a string resource id to the base class. The other two call
     * the one-argument base constructor.
     */
    public SendAuthCodeTask(Context context, int resid, String _phone) {
        super(context, resid);

        phone = _phone;
    }

    public SendAuthCodeTask(Context context, String _phone) {

        super(context);

        phone = _phone;
    }

    public SendAuthCodeTask(Context context, String _phone, int ispwd) {

        super(context);

        phone = _phone;
        isPwd = ispwd;
    }

    public SendAuthCodeOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(SendAuthCodeOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        if (result != null && result.getErrorCode() == 0) {
            if (onCompleteExecute != null) {
                onCompleteExecute.onComplete(result);
            }
        } else {
            // A failed result only produces a toast. A null result produces nothing at all, not
            // even a toast.
            if (result != null) {
                ActivityUtil.showToast(context, result.getErrorMsg());
            }
        }

    }

    @Override
    public CommonResult<String> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
                   HttpParseException {

        return ((ObteNexApplication) mApplication).getApi()
                .sendAuthCode(phone,isPwd);


    }

    /**
     * Has a success method only. A caller waiting on it gets no call on failure.
     */
    public interface SendAuthCodeOnCompleteExecute {
        void onComplete(CommonResult<String> result);
    }

}
