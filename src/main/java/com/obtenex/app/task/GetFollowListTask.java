/*
 * Loads one page of a user's follow list, optionally narrowed by a keyword, and reports the
 * outcome to an optional listener. A constructor fixes uid and keyword. onDoInBackgroup sends them
 * to the application API together with the current page from listRefresh. onAfterRefresh lets the
 * base class take the result first, then calls onSuccess with a non-null result or onError when it
 * is null.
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
import com.obtenex.app.bean.FriendUser;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 * <p>
 * Project: ObteNex
 * </p>
 */
public class GetFollowListTask extends CommonListAsyncTask<FriendUser> {

    /**
     * Optional; a null listener means results go only to the base class handling.
     */
    private GetFollowListOnCompleteExecute onFinishExecute;
    private String uid;
    /**
     * Stays null unless the six-argument constructor is used; it is sent as null in that case.
     */
    private String keyword;

    public GetFollowListOnCompleteExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetFollowListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * Leaves uid and keyword null; they have no setters, so a task built this way requests the
     * list with both unset.
     */
    public GetFollowListTask(Context context) {
        super(context);
    }

    /**
     * The pull-to-refresh view, refresh state and adapter go to the base class. Use this
     * constructor to bind results to a list without a keyword filter.
     */
    public GetFollowListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
            BaseListAdapter adapter, String uid) {
        super(context, listView, listRefresh, adapter);
        this.uid = uid;
    }

    public GetFollowListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
            BaseListAdapter adapter, String uid, String keyword) {
        super(context, listView, listRefresh, adapter);
        this.uid = uid;
        this.keyword = keyword;
    }

    @Override
    public CommonListResult<FriendUser> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // uid and keyword are passed through unchanged, including null. Only listRefresh.page
        // selects which page is fetched.
        return ((ObteNexApplication) mApplication).getApi()
                .getFollowList(uid, keyword, listRefresh.page);
    }

    @Override
    protected void onAfterRefresh(CommonListResult<FriendUser> result) {
        // Base handling runs first, so the listener sees the result only after the base class has
        // processed it.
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
    
    public interface GetFollowListOnCompleteExecute{
        public void onError();
        public void onSuccess(CommonListResult<FriendUser> commonListResult);
    }

}
