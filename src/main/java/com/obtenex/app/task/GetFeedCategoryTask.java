/*
 * Fetches the whole feed Category list in one request with no arguments and passes it to an
 * optional callback. One constructor takes only a context; the other also hands a pull-to-refresh
 * list, RefreshInfo and adapter to the list base class. onAfterRefresh runs the base handling
 * first. It then calls onComplete for a non-null result or onFail for null. onError also maps to
 * onFail, so the callback hears of both kinds of failure.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Category;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetFeedCategoryTask extends CommonListAsyncTask<Category> {
    private GetFeedCategoryOnCompleteExecute onCompleteExecute;

    public GetFeedCategoryOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetFeedCategoryOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    public GetFeedCategoryTask(Context context) {
        super(context);
    }

    public GetFeedCategoryTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
                      BaseListAdapter adapter) {
        super(context, listView, listRefresh, adapter);
    }

    @Override
    public CommonListResult<Category> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // No page argument is passed, so each run requests the whole list whatever listRefresh
        // holds.
        CommonListResult<Category> categoryListResult = ((ObteNexApplication) mApplication).getApi()        .getFeedCategory();
        if (categoryListResult == null) {
            categoryListResult = null;
        }
        return categoryListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Category> v) {
        // Calling super first lets the base class finish its refresh handling before the callback
        // is told.
        super.onAfterRefresh(v);
        if (v != null) {
            if (onCompleteExecute != null) onCompleteExecute.onComplete(v);
        } else {
            if (onCompleteExecute != null) onCompleteExecute.onFail();
        }
    }

    /**
     * The base onError is not called here, so failures reach the caller only as onFail, with no
     * exception detail.
     */
    @Override
    protected void onError() {
        if (onCompleteExecute != null)
            onCompleteExecute.onFail();
    }

    /**
     * onFail cannot tell a null result from a failed request, since both paths call it with no
     * arguments.
     */
    public interface GetFeedCategoryOnCompleteExecute {
        public void onComplete(CommonListResult<Category> v);

        public void onFail();
    }
}
