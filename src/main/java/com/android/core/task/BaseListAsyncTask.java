package com.android.core.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.android.core.R;
import com.android.core.adapter.BaseListAdapter;
import com.android.core.application.BaseApplication;
import com.android.core.constant.CorePreferences;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.dorvavia.util.LoadUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Loads a plain list (no paging total) in the background. With a list view and a RefreshInfo the
 * page is put into the view as CommonListAsyncTask does; onAfterRefresh then gets the list. When the
 * load throws, the matching hook reports it and onAfterRefresh gets null.
 */
public abstract class BaseListAsyncTask<T> extends AsyncTask<Object, Object, List<T>> {

    public static ExecutorService SINGLE_TASK_EXECUTOR = CommonListAsyncTask.SINGLE_TASK_EXECUTOR;
    public static ExecutorService LIMITED_TASK_EXECUTOR = CommonListAsyncTask.LIMITED_TASK_EXECUTOR;
    public static ExecutorService FULL_TASK_EXECUTOR = CommonListAsyncTask.FULL_TASK_EXECUTOR;

    private static final int OK = 0, NETWORK_ERROR = 1, HTTP_ERROR = 2, PARSE_ERROR = 3;

    protected Context context;
    protected RefreshInfo listRefresh;
    protected BaseApplication mApplication;
    private BaseListAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ListFooterView footerView;
    private int errorCode = OK;

    public BaseListAsyncTask(Context context) {
        this.context = context;
        mApplication = (BaseApplication) context.getApplicationContext();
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
        try {
            return onDoInBackgroup();
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            errorCode = NETWORK_ERROR;
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            errorCode = HTTP_ERROR;
        } catch (HttpParseException e) {
            CorePreferences.ERROR(e);
            errorCode = PARSE_ERROR;
        }
        // A failed load-more stays on the page it came from.
        if (listRefresh != null && !listRefresh.refresh) {
            listRefresh.page--;
        }
        return null;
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
        onAfterRefresh(result);
    }

    /**
     * Runs in the background; each declared exception is reported by its hook.
     */
    public abstract List<T> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException;

    /**
     * Runs on the UI thread with the loaded list, or null when the load failed.
     */
    protected void onAfterRefresh(List<T> result) {
    }

    protected void onNetworkUnavailable() {
        ActivityUtil.showToast(context, R.string.text_network_unavailable);
    }

    protected void onHttpRequestError() {
        ActivityUtil.showToast(context, R.string.text_http_request_error);
    }

    protected void onParseError() {
        ActivityUtil.showToast(context, R.string.text_http_parse_error);
    }
}
