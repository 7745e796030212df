/*
 * Sends a topic-management request for one topic id and one mark value, then reports the outcome
 * to an optional listener. onDoInBackgroup passes the tid and mark stored by the constructor to
 * the API's manageTopic. onAfterDoInBackgroup then splits the returned CommonResult: error code 0
 * goes to onSuccess, and anything else, including a null result, goes to onError. A listener set
 * with setOnFinishExecute before the result is handled receives exactly one of the two calls.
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
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;

public class ManageTopicTask extends CommonAsyncTask<CommonResult<String>> {
    private String tid;
    private int mark;

    public ManageTopicTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(ManageTopicTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    private ManageTopicTaskOnFinishExecute onFinishExecute;

    /**
     * R.string.text_saveing is handed to the base constructor. tid and mark are stored unchanged
     * and are read only in onDoInBackgroup.
     */
    public ManageTopicTask(Context context, String tid, int mark) {
        super(context, R.string.text_saveing);
        this.tid = tid;
        this.mark = mark;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // Success needs a non-null result with error code 0. For example, error code 2 with a
        // message first passes the message to showToast and then calls onError. A null result
        // skips the toast but still calls onError.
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
        // The cast requires the application to be a ObteNexApplication, or it throws
        // ClassCastException.
        return ((ObteNexApplication) mApplication).getApi().manageTopic(tid, mark);
    }

    public interface ManageTopicTaskOnFinishExecute {
        void onSuccess(CommonResult<String> result);
        void onError();
    }
}
