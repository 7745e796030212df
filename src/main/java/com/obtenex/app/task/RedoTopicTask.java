/*
 * Asks the server to redo one topic, identified by the tid given to the constructor, and reports
 * the result to an optional listener. onDoInBackgroup calls the API's redoTopic.
 * onAfterDoInBackgroup treats only a non-null result with error code 0 as success. Any other
 * result passes its error message to showToast when one exists, then calls onError.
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

public class RedoTopicTask extends CommonAsyncTask<CommonResult<String>> {
    private String tid;

    public RedoTopicTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(RedoTopicTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    private RedoTopicTaskOnFinishExecute onFinishExecute;

    public RedoTopicTask(Context context, String tid) {
        super(context, R.string.text_saveing);
        this.tid = tid;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // For example, error code 1 shows the message and then calls onError. Without a listener,
        // that toast is the only response.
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
        // The cast assumes the running application is a ObteNexApplication.
        return ((ObteNexApplication) mApplication).getApi().redoTopic(tid);
    }

    /**
     * onSuccess receives the whole CommonResult<String>, so a caller can read the result data
     * itself.
     */
    public interface RedoTopicTaskOnFinishExecute {
        void onSuccess(CommonResult<String> result);

        void onError();
    }
}
