/*
 * Sends a map of order fields to the server and passes the returned Order result to an optional
 * listener. onDoInBackgroup calls the API's updateOrder with params. onAfterDoInBackgroup calls
 * onSuccess for a non-null result with error code 0. In every other case it passes any error
 * message to showToast and then calls onError. params can be given to the constructor or set later
 * with setParams, and it must be set before the task runs.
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
import com.obtenex.app.bean.Order;

import java.util.Map;

public class UpdateOrderTask extends CommonAsyncTask<CommonResult<Order>> {

    public UpdateOrderTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(UpdateOrderTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    private UpdateOrderTaskOnFinishExecute onFinishExecute;
    /**
     * Left null by the first two constructors. setParams can fill it in afterwards, and whatever
     * it holds when onDoInBackgroup runs is sent as is.
     */
    private Map<String, String> params;

    public UpdateOrderTask(Context context) {
        super(context);
    }

    /**
     * The boolean is never read. This form differs from the one-argument constructor only in
     * passing R.string.text_userinfo_saveing to the base class.
     */
    public UpdateOrderTask(Context context, boolean isloading) {
        super(context, R.string.text_userinfo_saveing);
    }

    public UpdateOrderTask(Context context, Map<String, String> params) {
        super(context, R.string.text_userinfo_saveing);
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<Order> result) {
        // Success needs a non-null result with error code 0. A null result skips the toast but
        // still calls onError.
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
    public CommonResult<Order> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // The map is passed as the same reference held in params, so changes made through
        // getParams before this call reach the request.
        return ((ObteNexApplication) mApplication).getApi().updateOrder(params);
    }

    public interface UpdateOrderTaskOnFinishExecute {
        void onSuccess(CommonResult<Order> result);
        void onError();
    }

}
