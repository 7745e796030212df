/*
 * Reports a finished share of an item by id and type, and passes the server's answer to an
 * optional listener. onDoInBackgroup calls the API's shareTopic with both values.
 * onAfterDoInBackgroup calls onSuccess for a non-null result with error code 0. In every other
 * case it passes any error message to showToast and then calls onError.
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

/**
 * Reports a completed share to the server.
 */
public class ShareCompleteTask extends
        CommonAsyncTask<CommonResult<String>> {

    private ShareOnFinishExecute onFinishExecute;
    private String id;
    /**
     * The only constructor replaces this initial value with its type argument, even when that
     * argument is null.
     */
    private String type = "topic";

    public ShareCompleteTask(Context context, String id, String type) {
        // No string resource is passed here, unlike most of the other tasks, which pass one to the
        // base class.
        super(context);

        this.id = id;
        this.type = type;
    }

    public ShareOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(ShareOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // For example, error code 4 with a message shows the message and then calls onError. A
        // null result calls onError without a toast.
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
    public CommonResult<String> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException, HttpParseException {
        return ((ObteNexApplication) mApplication).getApi()
                .shareTopic(id, type);
    }

    public interface ShareOnFinishExecute {
        void onSuccess(CommonResult<String> result);

        void onError();
    }

}
