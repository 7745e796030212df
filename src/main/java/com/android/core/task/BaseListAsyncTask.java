package com.android.core.task;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.dorvavia.util.LoadUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Loads a plain list (no paging total) in the background. With a list view and a RefreshInfo the
 * page is put into the view as CommonListAsyncTask does; onAfterRefresh then gets the list. When the
 * load throws, the matching hook reports it and onAfterRefresh gets null.
 */
public abstract class BaseListAsyncTask<T> extends CommonAsyncTask<List<T>> {

    protected RefreshInfo listRefresh;
    private BaseListAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ListFooterView footerView;

    public BaseListAsyncTask(Context context) {
        super(context);
    }

    public BaseListAsyncTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
                             BaseListAdapter adapter) {
        this(context);
        this.pullListView = listView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
    }

    public BaseListAsyncTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo listRefresh,
                             BaseListAdapter adapter) {
        this(context);
        this.listView = listView;
        this.footerView = footerView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        if (listRefresh != null) {
            if (pullListView != null) {
                LoadUtils.onPreLoadingListData(listRefresh, pullListView, adapter);
            } else if (listView != null) {
                LoadUtils.onPreLoadingListData(listRefresh, listView, footerView);
            }
        }
    }

    @Override
    protected List<T> doInBackground(Object... params) {
        List<T> result = super.doInBackground(params);
        // A failed load-more stays on the page it came from.
        if (errorCode != OK && listRefresh != null && !listRefresh.refresh) {
            listRefresh.page--;
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<T> result) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (errorCode != OK) {
            if (pullListView != null && listRefresh != null) {
                LoadUtils.onLoadComplete(listRefresh, pullListView);
            }
            if (errorCode == NETWORK_ERROR) {
                onNetworkUnavailable();
            } else if (errorCode == HTTP_ERROR) {
                onHttpRequestError();
            } else {
                onParseError();
            }
        } else if (result != null && listRefresh != null && adapter != null) {
            if (pullListView != null) {
                LoadUtils.onListDataComplete(context, result, listRefresh, adapter, pullListView);
            } else if (listView != null) {
                LoadUtils.onListDataComplete(context, result, listRefresh, adapter, listView, footerView);
            }
        }
        onAfterDoInBackgroup(result);
    }

    /**
     * Runs on the UI thread with the loaded list, or null when the load failed.
     */
    protected void onAfterRefresh(List<T> result) {
    }

    @Override
    public final void onAfterDoInBackgroup(List<T> result) {
        onAfterRefresh(result);
    }
}
