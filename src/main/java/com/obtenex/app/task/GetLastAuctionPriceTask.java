/*
 * Fetches the latest auction price for one item id in the background and passes successful results
 * to an optional listener. It extends the single-result task rather than the list task.
 * onDoInBackgroup asks the API for the price of tid. onAfterDoInBackgroup then decides between
 * showing the server's error message as a toast and calling onFinish.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.LastAuction;

/**
 * <p>
 * Project: ObteNex
 * </p>
 */
public class GetLastAuctionPriceTask extends CommonAsyncTask<CommonResult<LastAuction>> {

    /**
     * Set only by the constructor and read in onDoInBackgroup, so one task serves one item.
     */
    private String tid;
    private GetLastAuctionPriceOnListener onListener;

    public GetLastAuctionPriceTask(Context context, String tid) {
        super(context);
        this.tid = tid;
    }

    public GetLastAuctionPriceOnListener getOnListener() {
        return onListener;
    }

    public void setOnListener(GetLastAuctionPriceOnListener onListener) {
        this.onListener = onListener;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<LastAuction> result) {
        // Success means a non-null result whose error code is exactly 0. For example, a result
        // with code 1 shows its error message and the listener is not called. A null result
        // neither shows a toast nor calls the listener.
        if (result == null || (result != null && result.getErrorCode() != 0)) {
            if (result != null) {
                ActivityUtil.showToast(context, result.getErrorMsg());
            }
        } else {
            // Only success reaches the listener; the interface has no failure callback.
            if (onListener != null) {
                onListener.onFinish(result);
            }
        }

    }

    @Override
    public CommonResult<LastAuction> onDoInBackgroup() throws NetworkUnavailableException,
            HtppApiException, HttpParseException {
        return ((ObteNexApplication) mApplication).getApi().getLastAuctionPrice(tid);
    }

    public interface GetLastAuctionPriceOnListener{
        public void onFinish(CommonResult<LastAuction> commonResult);
    }
    
}
