/*
 * Loads pages of Topic entries filtered by pub_source and round into either a pull-to-refresh list
 * or a plain list view with a footer. onDoInBackgroup sends both filters with the page number from
 * listRefresh. onAfterRefresh runs the base class's handling first. It then tells the optional
 * callback onSuccess for a non-null result or onError for null.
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
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetBuyListTask extends CommonListAsyncTask<Topic> {
    private String pub_source;
    private String round;
    private GetBuyListOnCompleteExecute onFinishExecute;

    public GetBuyListOnCompleteExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetBuyListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * This constructor leaves pub_source and round null, and the class has no setters for them, so
     * they would be sent as null.
     */
    public GetBuyListTask(Context context) {
        super(context);
    }
    public GetBuyListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter, String pub_source, String round) {
        super(context, listView, listRefresh, adapter);
        this.pub_source = pub_source;
        this.round = round;
    }
    public GetBuyListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo listRefresh, BaseListAdapter adapter, String pub_source, String round) {
        super(context, listView, footerView, listRefresh, adapter);
        this.pub_source = pub_source;
        this.round = round;
    }

    @Override
    public CommonListResult<Topic> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // listRefresh is dereferenced without a check, so the task needs a RefreshInfo before it
        // runs, or this throws NullPointerException.
        return ((ObteNexApplication) mApplication).getApi()
                .getBuyList(pub_source, round, listRefresh.page);
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Topic> v) {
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
    public interface GetBuyListOnCompleteExecute{
        public void onSuccess(CommonListResult<Topic> topicListResult);
        public void onError();
    }

}
