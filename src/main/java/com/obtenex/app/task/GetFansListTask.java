/*
 * Loads pages of FriendUser entries for a uid, optionally filtered by keyword, into a
 * pull-to-refresh list or a plain list view with a footer. onDoInBackgroup sends uid, keyword and
 * the page from listRefresh. onAfterRefresh runs the base handling first. It then calls the
 * optional callback's onSuccess for a non-null result or onError for null.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FriendUser;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetFansListTask extends CommonListAsyncTask<FriendUser> {
    private String uid;
    private String keyword;
    private GetFansListOnCompleteExecute onFinishExecute;

    public GetFansListOnCompleteExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetFansListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * Leaves uid and keyword null, and the class has no setters for them, so a task built this way
     * sends both as null.
     */
    public GetFansListTask(Context context) {
        super(context);
    }

    /**
     * keyword stays null here, so it is sent as null.
     */
    public GetFansListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter,
                           String uid) {
        super(context, listView, listRefresh, adapter);
        this.uid = uid;
    }
          /**
           * This is the only constructor that sets keyword.
           */
          public GetFansListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter,
                           String uid, String keyword) {
        super(context, listView, listRefresh, adapter);
        this.uid = uid;
        this.keyword = keyword;
    }
    /**
     * This footer-based overload sets only uid, so keyword is again sent as null.
     */
    public GetFansListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo listRefresh, BaseListAdapter adapter,
    String uid) {
        super(context, listView, footerView, listRefresh, adapter);
        this.uid = uid;
    }

    @Override
    public CommonListResult<FriendUser> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // listRefresh is dereferenced without a check, so the task needs a RefreshInfo before it
        // runs, or this throws NullPointerException.
        CommonListResult<FriendUser> fansListResult = ((ObteNexApplication) mApplication).getApi()
                .getFansList(uid, keyword, listRefresh.page);
        if (fansListResult == null) {
            fansListResult = null;
        }
        return fansListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<FriendUser> v) {
        // Calling super first lets the base class finish its refresh handling before the callback
        // is told.
        super.onAfterRefresh(v);
        if (v != null) {
            if (onFinishExecute != null) onFinishExecute.onSuccess(v);
        } else {
            if (onFinishExecute != null) onFinishExecute.onError();
        }
    }

    /**
     * The base onError is not overridden here, so this callback hears only about outcomes that
     * reach onAfterRefresh.
     */
    public interface GetFansListOnCompleteExecute{
        public void onSuccess(CommonListResult<FriendUser> fansListResult);
        public void onError();
    }

}
