/*
 * Sends the lock request for one user id in the background and reports the server's answer to an
 * optional listener, split on error code 0. One call, lockUser(uid), serves both locking and
 * unlocking, so this class does not track which happened.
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
 * Admin: locks user uid, or unlocks a locked one; the result's message tells which.
 */
public class LockUserTask extends CommonAsyncTask<CommonResult<String>> {

    /**
     * Target user id, sent exactly as given.
     */
    private String uid;
    private LockUserTaskOnFinishExecute onListener;

    public LockUserTask(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    public void setOnListener(LockUserTaskOnFinishExecute onListener) {
        this.onListener = onListener;
    }

    /**
     * Success needs a non-null result with error code 0; anything else calls onError.
     */
    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // With no listener the server's answer is dropped.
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
        // Exceptions thrown here propagate to the superclass, not to the listener.
        return ((ObteNexApplication) mApplication).getApi().lockUser(uid);
    }

    public interface LockUserTaskOnFinishExecute {
        void onSuccess(CommonResult<String> result);

        void onError();
    }
}
