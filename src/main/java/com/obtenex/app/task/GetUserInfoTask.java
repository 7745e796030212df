/*
 * Requests the profile of one user id in the background and hands the answer to an optional
 * listener. onSuccess fires only for a non-null result whose error code is 0. The listener is
 * attached through setOnFinishExecute and must be in place before the task completes.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;

/**
 * Loads the profile of user uid.
 */
public class GetUserInfoTask extends CommonAsyncTask<CommonResult<User>> {

    /**
     * Passed unchanged to getUserInfo; nothing here checks it for null or empty.
     */
    private String uid;
    private GetUserInfoOnFinish onListener;

    public GetUserInfoTask(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    public void setOnFinishExecute(GetUserInfoOnFinish onListener) {
        this.onListener = onListener;
    }

    /**
     * Success needs a non-null result with error code 0; anything else calls onError.
     */
    @Override
    public void onAfterDoInBackgroup(CommonResult<User> result) {
        // Without a listener the answer is dropped.
        if (onListener == null) return;
        // A non-zero error code, for example 1, counts as failure even if the result carries a
        // user.
        if (result != null && result.getErrorCode() == 0) {
            onListener.onSuccess(result);
        } else {
            onListener.onError();
        }
    }

    @Override
    public CommonResult<User> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        return ((ObteNexApplication) mApplication).getApi().getUserInfo(uid);
    }

    public interface GetUserInfoOnFinish {
        void onSuccess(CommonResult<User> result);

        void onError();
    }
}
