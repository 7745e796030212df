/*
 * Requests an auction ranking string for a given round and usedpoint from the API and passes a
 * successful result to an optional listener. Success is a non-null result with error code 0, which
 * calls onFinish with the whole result. A non-zero code only shows the server message as a toast.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;

public class GetAuctionRankingTask extends CommonAsyncTask<CommonResult<String>> {

    private String round;
    private String usedpoint;
    private GetAuctionRankingOnListener onListener;

    public GetAuctionRankingOnListener getOnListener() {
        return onListener;
    }

    public void setOnListener(GetAuctionRankingOnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * round and usedpoint are kept as strings and passed to getAuctionRanking unchanged.
     */
    public GetAuctionRankingTask(Context context, String round, String usedpoint) {
        super(context);
        this.round = round;
        this.usedpoint = usedpoint;
    }

    @Override
    public void onAfterDoInBackgroup(CommonResult<String> r) {
        // A null result produces no toast and no callback, so the listener is never told of that
        // case.
        if(r!=null && r.getErrorCode()==0){
            if (onListener != null) {
                onListener.onFinish(r);
            }
        }else if(r!=null) {
            ActivityUtil.showToast(context, r.getErrorMsg());
        }
    }

    @Override
    public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        return ((ObteNexApplication) mApplication)
                .getApi().getAuctionRanking(round,usedpoint);
    }

    public interface GetAuctionRankingOnListener {
        void onFinish(CommonResult<String> r);
    }

}
