/*
 * Fetches one Deposit record by id and type and reports it to an optional callback. Unlike
 * GetBeautyInfoTask, this constructor passes no loading string to the base task, and no toast is
 * shown on failure. onDoInBackgroup sends id and type. onAfterDoInBackgroup then calls onSuccess
 * for a non-null result with error code 0, and onError otherwise.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Deposit;

public class GetDepositInfoTask extends CommonAsyncTask<CommonResult<Deposit>> {
    /**
     * type starts at 0 and the constructor does not set it, so setType must be called before the
     * task runs if another type is wanted.
     */
    private int type;
    private String id;
    private GetDepositInfoTaskOnFinishExecute onFinishExecute;

    public GetDepositInfoTask(Context context, String id) {
        super(context);
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GetDepositInfoTaskOnFinishExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetDepositInfoTaskOnFinishExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<Deposit> depositCommonResult) {
        // A null result and a non-zero error code both go to onError, which gets neither the code
        // nor the message.
        if (depositCommonResult != null && depositCommonResult.getErrorCode() == 0) {
            if (onFinishExecute != null) {
                onFinishExecute.onSuccess(depositCommonResult);
            }
        } else {
            if (onFinishExecute != null)
                onFinishExecute.onError();
        }
    }

    @Override
    public CommonResult<Deposit> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // id and type are read when the request is made, so setType calls after this point have no
        // effect on it.
        return ((ObteNexApplication) mApplication).getApi().getDepositInfo(id, type);
    }

    /**
     * Only a result with error code 0 reaches onSuccess, so a listener can rely on that code
     * there.
     */
    public interface GetDepositInfoTaskOnFinishExecute {
        public void onSuccess(CommonResult<Deposit> depositCommonResult);

        public void onError();
    }
}
