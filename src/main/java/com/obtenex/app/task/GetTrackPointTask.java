/*
 * Sends one request for position_id in the background and reports to an optional listener whether
 * the server answered with error code 0. The constructor passes false as the superclass's second
 * argument. setOnListener must be called before the result arrives, or the answer is dropped.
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
 * Asks whether there is something new at position_id (onSuccess) or not (onError). Silent.
 */
public class GetTrackPointTask extends CommonAsyncTask<CommonResult<String>> {

    /**
     * Passed unchanged to getTrackPoint.
     */
    private int position_id;
    private GetTrackpointListener onListener;

    public GetTrackPointTask(Context context, int position_id) {
        super(context, false);
        this.position_id = position_id;
    }

    public void setOnListener(GetTrackpointListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Success needs a non-null result with error code 0; anything else calls onError.
     */
    @Override
    public void onAfterDoInBackgroup(CommonResult<String> result) {
        // With no listener the result is ignored.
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
        // Exceptions thrown here propagate to the superclass rather than reaching
        // onAfterDoInBackgroup.
        return ((ObteNexApplication) mApplication).getApi().getTrackPoint(position_id);
    }

    public interface GetTrackpointListener {
        void onSuccess(CommonResult<String> result);

        void onError();
    }
}
