/*
 * Fetches the whole Category list in one request, with no page or filter arguments, and passes it
 * to an optional callback. The only constructor takes just a context, so no list view or
 * RefreshInfo reaches the base class. onAfterRefresh runs the base handling first. It then calls
 * onComplete for a non-null result or onFail for null.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Category;

public class GetCategoryTask extends CommonListAsyncTask<Category> {
    private GetCategoryOnCompleteExecute onCompleteExecute;
    public GetCategoryTask(Context context) {
        super(context);
    }

    public GetCategoryOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetCategoryOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Category> v) {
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
    public CommonListResult<Category> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // No paging arguments are passed, so every run asks for the full list.
        return ((ObteNexApplication) mApplication).getApi().getCategory();
    }

    /**
     * onFail gets no reason; it fires for a null result, and this class does not route the base
     * onError to it.
     */
    public interface GetCategoryOnCompleteExecute {
        public void onComplete(CommonListResult<Category> v);

        public void onFail();
    }
}
