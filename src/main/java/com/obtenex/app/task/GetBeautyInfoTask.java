/*
 * Fetches one Beauty record by its bid through the application's API and reports the outcome to an
 * optional callback. The constructor passes the loading string resource to the base task.
 * onDoInBackgroup makes the request. onAfterDoInBackgroup sorts the result: a non-null result with
 * error code 0 goes to onSuccess. Anything else shows the server's message as a toast, when there
 * is one, and then calls onError.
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
import com.obtenex.app.bean.Beauty;

public class GetBeautyInfoTask extends CommonAsyncTask<CommonResult<Beauty>> {
    private String bid;
    private GetBeautyInfoTaskOnFinishExecute onFinishExecute;

    public GetBeautyInfoTask(Context context, String bid) {
        super(context, R.string.loading);
        this.bid = bid;
    }

    public GetBeautyInfoTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetBeautyInfoTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<Beauty> beautyCommonResult) {

        // A null result and a non-zero error code both count as failure; for example, errorCode 1
        // lands in the else branch.
        if (beautyCommonResult != null && beautyCommonResult.getErrorCode() == 0) {
            if (onFinishExecute != null) onFinishExecute.onSuccess(beautyCommonResult);
        } else {
            // The toast needs a result to read the message from, so a null result only triggers
            // onError.
            if (beautyCommonResult != null) ActivityUtil.showToast(context, beautyCommonResult.getErrorMsg());
            if (onFinishExecute != null) onFinishExecute.onError();
        }
    }

    @Override
    public CommonResult<Beauty> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // mApplication must be an ObteNexApplication, otherwise this cast throws
        // ClassCastException.
        return ((ObteNexApplication) mApplication).getApi().getBeautyInfo(bid);
    }

    /**
     * With no listener set through setOnFinishExecute, the toast is the only visible sign of a
     * failure.
     */
    public interface GetBeautyInfoTaskOnFinishExecute {
        void onSuccess(CommonResult<Beauty> beautyCommonResult);

        void onError();
    }
}
