/*
 * Unfollows one user, identified by the uid given to the constructor, and hands the server's User
 * result to an optional listener. onDoInBackgroup calls the API's removeFollow with that uid.
 * onAfterDoInBackgroup calls onSuccess only for a non-null result with error code 0. In every
 * other case it passes any error message to showToast and then calls onError.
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
import com.obtenex.app.bean.User;

/**
 * 取消关注
 */
public class RemoveFollowTask extends
                                CommonAsyncTask<CommonResult<User>> {

    private RemoveFollowTaskOnFinishExecute onFinishExecute;
    /**
     * Holds the uid argument of the constructor and is the only value sent to removeFollow.
     */
    private String friend_uid;

    public RemoveFollowTask(Context context, String uid) {
        super(context, R.string.text_saveing);
        friend_uid = uid;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<User> result) {
        // For example, a result with error code 3 shows its message and then calls onError. A null
        // result calls onError with no toast.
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
    public CommonResult<User> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
                   HttpParseException {

        // Throws ClassCastException if the application is not the ObteNex type.
        return ((ObteNexApplication) mApplication).getApi()
                .removeFollow(friend_uid);

    }

    public RemoveFollowTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(RemoveFollowTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * Success delivers CommonResult<User>, not a string, so a listener can read the user data that
     * the server returns.
     */
    public interface RemoveFollowTaskOnFinishExecute {
        void onSuccess(CommonResult<User> result);
        void onError();
    }

}
