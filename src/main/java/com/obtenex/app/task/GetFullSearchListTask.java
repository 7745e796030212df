/*
 * Runs a full search for a keyword within a given type, one page at a time, and reports the
 * outcome to an optional listener. The list constructor stores type and keyword. onDoInBackgroup
 * sends them with listRefresh.page to the application API. onAfterRefresh passes the result to the
 * base class, then calls onSuccess with a non-null result or onError when it is null.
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
import com.obtenex.app.bean.SearchBean;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetFullSearchListTask extends CommonListAsyncTask<SearchBean> {
    
    /**
     * type and keyword are fixed at construction; neither has a setter. A new search needs a new
     * task.
     */
    private String type;
    private String keyword;
    
    /**
     * May stay null; both callbacks are guarded.
     */
    private GetFullSearchListOnCompleteExecute onFinishExecute;
    
    public GetFullSearchListOnCompleteExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetFullSearchListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * Leaves type and keyword null, and they are sent that way to getFullSearch.
     */
    public GetFullSearchListTask(Context context) {
        super(context);
    }

    public GetFullSearchListTask(Context context, PullToRefreshListView listView,
            RefreshInfo listRefresh, BaseListAdapter adapter, String type, String keyword) {
        // The list view, refresh state and adapter go to the base class, which receives each page.
        super(context, listView, listRefresh, adapter);
        this.type=type;
        this.keyword=keyword;
    }

    @Override
    public CommonListResult<SearchBean> onDoInBackgroup() throws NetworkUnavailableException,
            HtppApiException, HttpParseException {
        // Only listRefresh.page changes between runs, so later pages of the same search come from
        // advancing it before re-executing.
        return ((ObteNexApplication) mApplication)
                .getApi().getFullSearch(type, keyword, listRefresh.page);
    }
    
    @Override
    protected void onAfterRefresh(CommonListResult<SearchBean> result) {
        // Base processing of the result happens before the listener callback.
        super.onAfterRefresh(result);
        if (result != null) {
            if (onFinishExecute != null) {
                onFinishExecute.onSuccess(result);
            }
        } else {
            if (onFinishExecute != null) {
                onFinishExecute.onError();
            }
        }
    }
    
    public interface GetFullSearchListOnCompleteExecute{
        public void onError();
        public void onSuccess(CommonListResult<SearchBean> commonListResult);
    }

}
