/*
 * Fetches the group list for a uid and a place value and hands the result to an optional callback.
 * Constructors choose whether the task is bound to a pull-to-refresh list and whether a uid is
 * set. place can also be changed through setPlace before execution. onDoInBackgroup sends uid and
 * place to the application API. onAfterRefresh passes the result to the base class, then calls
 * onComplete with a non-null result or onFail when it is null.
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
import com.obtenex.app.bean.Group;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 * <p>
 * Project: Obtenex
 * </p>
 */
public class GetGroupTask extends CommonListAsyncTask<Group> {

    /**
     * Sent to getGroupList as-is; it is 0 unless set by the two-argument constructor or setPlace.
     */
    private int place = 0;
    private GetGroupOnCompleteExecute onCompleteExecute;
    /**
     * Null unless a uid constructor is used; it has no setter, so it is fixed for the life of the
     * task.
     */
    private String uid;
    public GetGroupTask(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param place
     */
    public GetGroupTask(Context context, int place) {
        super(context);
        this.place = place;
    }

    /**
     * Binds the task to a list but leaves uid null and place 0.
     */
    public GetGroupTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
            BaseListAdapter adapter) {
        super(context, listView, listRefresh, adapter);
    }

    public GetGroupTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
            BaseListAdapter adapter, String uid) {
        super(context, listView, listRefresh, adapter);
        this.uid = uid;
    }
    
    /**
     * @param context
     * @param uid 用户id
     */
    public GetGroupTask(Context context, String uid) {
        // Keeps place at 0; call setPlace before execution to request another value.
        super(context);
        this.uid = uid;
    }

    public int getPlace() {
        return place;
    }

    /**
     * Read only when onDoInBackgroup runs, so a change takes effect only if made before the task
     * executes.
     */
    public void setPlace(int place) {
        this.place = place;
    }

    public GetGroupOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetGroupOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Group> result) {
        // The base class processes the result before the callback fires.
        super.onAfterRefresh(result);
        if(result!=null){
            if(onCompleteExecute!=null){
                onCompleteExecute.onComplete(result);
            }
        }else{
            if(onCompleteExecute!=null){
                onCompleteExecute.onFail();
            }
        }
    }

    @Override
    public CommonListResult<Group> onDoInBackgroup() throws NetworkUnavailableException,
            HtppApiException, HttpParseException {
        // Unlike the paged tasks, no page from listRefresh is sent, so each run asks for the same
        // list for this uid and place.
        return ((ObteNexApplication) mApplication).getApi().getGroupList(uid, place);
    }

    public interface GetGroupOnCompleteExecute {
        public void onComplete(CommonListResult<Group> commonListResult);

        public void onFail();
    }

}
