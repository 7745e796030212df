/*
 * Requests the current user's balance in the background and passes the answer to an optional
 * listener, split on error code 0. getUserBalance takes no arguments, so the caller sends no user
 * id.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;

/**
 * Loads the wallet balance of the logged-in user (a number as text).
 */
public class GetUserBalanceTask extends CommonAsyncTask<CommonResult<String>> {

    /**
     * Optional; it must be set before the task finishes, or the result is ignored.
     */
    private GetUserBalanceListener onListener;

    public GetUserBalanceTask(Context context) {
        super(context);
    }

    public void setOnListener(GetUserBalanceListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Success needs a non-null result with error code 0; anything else calls onError.
     */
    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // For example, a result with error code 0 goes to onSuccess, while a non-zero code such as
        // 1 or a null result goes to onError.
        if (onListener == null) return;
        if (result != null && result.getErrorCode() == 0) {
            onListener.onSuccess(result);
        } else {
            onListener.onError();
        }
    }

    @Override
    public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // Exceptions thrown here propagate to the superclass and do not reach the listener through
        // this class.
        return ((ObteNexApplication) mApplication).getApi().getUserBalance();
    }

    public interface GetUserBalanceListener {
        void onSuccess(CommonResult<String> result);

        void onError();
    }
}
