/*
 * Removes one favourite, identified by the id given to the constructor, and reports the outcome to
 * an optional listener. onDoInBackgroup calls the API's removeFav with that id.
 * onAfterDoInBackgroup sends a non-null result with error code 0 to onSuccess. Any other outcome
 * passes the error message, when a result exists, to showToast and then calls onError.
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

public class RemoveFavTask extends
        CommonAsyncTask<CommonResult<String>> {

    public RemoveFavTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(RemoveFavTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    private RemoveFavTaskOnFinishExecute onFinishExecute;
    /**
     * Stored by the only constructor and read only in onDoInBackgroup. There is no setter, so the
     * id is fixed once the task is built.
     */
    private String id;

    public RemoveFavTask(Context context, String id) {
        super(context, R.string.text_saveing);
        this.id = id;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // A null result skips the toast, because there is no message to read, but still calls
        // onError.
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
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        return ((ObteNexApplication) mApplication).getApi().removeFav(id);
    }

    public interface RemoveFavTaskOnFinishExecute {
        void onSuccess(CommonResult<String> result);
        void onError();
    }

}
