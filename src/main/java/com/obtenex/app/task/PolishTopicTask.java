/*
 * Requests a polish of one topic by id and passes the returned Topic result to an optional
 * listener. onDoInBackgroup sends the stored tid to the API's polishTopic. onAfterDoInBackgroup
 * calls onSuccess with the full CommonResult when the error code is 0. Otherwise it passes any
 * error message to showToast and calls onError.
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
import com.obtenex.app.bean.Topic;

public class PolishTopicTask extends
        CommonAsyncTask<CommonResult<Topic>> {

    public PolishTopicTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(PolishTopicTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    private PolishTopicTaskOnFinishExecute onFinishExecute;
    /**
     * Set only by the String constructor, and no setter exists. With either of the other
     * constructors it stays null when polishTopic is called.
     */
    private String tid;


    public PolishTopicTask(Context context) {
        super(context);
    }

    /**
     * The boolean is never read. This constructor differs from the one-argument form only in
     * passing R.string.text_userinfo_saveing to the base class.
     */
    public PolishTopicTask(Context context,
                           boolean isloading) {
        super(context, R.string.text_userinfo_saveing);
    }

    public PolishTopicTask(Context context, String id) {
        super(context, R.string.text_userinfo_saveing);

        tid = id;
    }


    @Override
    public void onAfterDoInBackgroup(CommonResult<Topic> result) {
        // A null result skips the toast but still reaches onError, so a listener is told of the
        // failure even when there is no message to show.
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
    public CommonResult<Topic> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // The cast needs mApplication to be an ObteNexApplication.
        return ((ObteNexApplication) mApplication).getApi().polishTopic(tid);
    }

    public interface PolishTopicTaskOnFinishExecute {
        void onSuccess(CommonResult<Topic> result);

        void onError();
    }

}
