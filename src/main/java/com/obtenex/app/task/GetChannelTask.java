/*
 * Fetches the whole Channel list in one request with no arguments and passes it to an optional
 * callback. onAfterRefresh runs the base handling first. It then calls onComplete for a non-null
 * result or onFail for null. getCacheKey returns a fixed key for this request.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Channel;

public class GetChannelTask extends CommonListAsyncTask<Channel> {
    private GetChannelOnCompleteExecute onCompleteExecute;

    public GetChannelTask(Context context) {
        super(context);
    }

    public GetChannelOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetChannelOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Channel> v) {
        // The base handling runs before the callback, so the callback sees the result after the
        // base class has processed it.
        super.onAfterRefresh(v);
        if (v != null) {
            if (onCompleteExecute != null) onCompleteExecute.onComplete(v);
        } else {
            if (onCompleteExecute != null) onCompleteExecute.onFail();
        }
    }

    @Override
    public CommonListResult<Channel> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // No paging arguments are passed, so every run asks for the full list.
        return ((ObteNexApplication) mApplication).getApi().getChannel();
    }

    public interface GetChannelOnCompleteExecute {
        public void onComplete(CommonListResult<Channel> channelListResult);

        public void onFail();
    }

    /**
     * The key is a constant, so every GetChannelTask instance gives the same key whatever its
     * state.
     */
    protected String getCacheKey() {
        return "getChannel";
    }
}
