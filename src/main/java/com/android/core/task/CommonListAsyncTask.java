/*
 * Loads one page of list data off the UI thread and hands it to whichever list or grid widget the
 * constructor received, with an optional loading dialog and a toast for each kind of failure. Each
 * constructor stores at most one widget, and each if/else chain acts on the first non-null widget
 * in a fixed order. onPreExecute shows the dialog and prepares the widget. doInBackground calls
 * the subclass's onDoInBackgroup and turns its three checked exceptions into error codes 1 to 3,
 * with 0 for success. onPostExecute either ends the refresh and calls an error hook, or passes the
 * data on to LoadUtils or ViewUtil and then to onAfterRefresh.
 */
package com.android.core.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.android.core.R;
import com.android.core.adapter.BaseListAdapter;
import com.android.core.adapter.PagingBaseAdapter;
import com.android.core.application.BaseApplication;
import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.android.core.view.ListFooterView;
import com.android.core.view.LoadingDialog;
import com.android.core.view.PagingListView;
import com.android.core.view.pinterest.PinterestListView;
import com.android.core.view.pulltorefresh.swu.PullToRefreshSwipeMenuListView;
import com.dorvavia.util.LoadUtils;
import com.dorvavia.util.LogUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridView;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载主界面公共 ＡsyncTask 里面包含加载时图标的显示，网络异常，http请求异常
 * <p/>
 * 包括没有数据时,listView视图的显示
 */
public abstract class CommonListAsyncTask<T> extends AsyncTask<Object, Object, Object> {

    /**
     * Static executors shared by every instance of this class. Nothing in this class submits work
     * to them.
     */
    public static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor(); // 单线程
    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7); // 限制数量的并发线程
    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool(); // 不限制并发数量

    /**
     * Every constructor casts this to Activity to read the application, so passing any other
     * Context throws ClassCastException.
     */
    protected Context context;
    protected RefreshInfo listRefresh;
    /**
     * String or resource id passed to LoadingDialog. The dialog is shown and dismissed only when
     * this is greater than 0, and only the constructor at 71 sets it.
     */
    protected int loadingresid;
    protected LoadingDialog loadingDialog;
    /**
     * This is separate from listRefresh.page, which is the value pageDecrement adjusts. Neither
     * this field nor isCache is read anywhere in this class.
     */
    protected int page = 0;
    protected boolean isOnlyLoad = false;// 是否只显示加载
    protected boolean isCache = false; // 是否用缓存
    protected BaseApplication mApplication;
    private ListFooterView footerView;
    private BaseListAdapter adapter;
    private PullToRefreshListView pullListView;// 自定义listview
    private ListView listView;
    private PullToRefreshGridView pullGridview;
    private PullToRefreshGridViewWithHeader pullHeaderGridview;
    private PagingListView pagingListView;
    private PullToRefreshSwipeMenuListView swipePullListView;
    private PinterestListView pinterestListView;
    private int total;// 总记录数 ;

    /**
     * Constructor without a widget. With it, onPreExecute does only the dialog step, and
     * onPostExecute skips the widget calls and goes straight to onAfterRefresh or onError.
     */
    public CommonListAsyncTask(Context context) {
        this.context = context;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, int loadingresid, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.loadingresid = loadingresid;
        this.pullListView = listView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }


    public CommonListAsyncTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.footerView = footerView;
        this.adapter = adapter;
        this.listView = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PagingListView listView, ListFooterView footerView, RefreshInfo listRefresh, PagingBaseAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.footerView = footerView;
        this.adapter = adapter;
        this.pagingListView = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PinterestListView pinterestListView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pinterestListView = pinterestListView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PullToRefreshSwipeMenuListView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.swipePullListView = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PullToRefreshGridView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pullGridview = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PullToRefreshGridViewWithHeader listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pullHeaderGridview = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public CommonListAsyncTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pullListView = listView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isOnlyLoad() {
        return isOnlyLoad;
    }

    public void setOnlyLoad(boolean isOnlyLoad) {
        this.isOnlyLoad = isOnlyLoad;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    /**
     * Creates the dialog on first use and caches it, so show and dismiss act on the same instance.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.context, R.style.dialog, loadingresid);
            loadingDialog.setCancelable(true);
        }
        return this.loadingDialog;
    }


    /**
     * Runs on the UI thread before doInBackground. Widget preparation needs a non-null
     * listRefresh.
     */
    @Override
    protected void onPreExecute() {
        LogUtils.start("CommonListAsyncTask");

        // -------开启对话框-----//
        if (loadingresid > 0) {
            getLoadingDialog().show();
        }
        if (listRefresh != null) {
            // 刷新列表
            if (pullListView != null && !isOnlyLoad()) {
                LoadUtils.onPreLoadingListData(listRefresh, pullListView, adapter);
            } else if (pullGridview != null) {
                LoadUtils.onPreLoadingListData(listRefresh, pullGridview, adapter);
            } else if (pullHeaderGridview != null) {
                LoadUtils.onPreLoadingListData(listRefresh, pullHeaderGridview, adapter);
            } else if (pinterestListView != null) {
                ViewUtil.onPreLoadingListData(listRefresh, pinterestListView, adapter);
            } else if (pagingListView != null) {
                ViewUtil.onPreLoadingListData(listRefresh, pagingListView);
            } else if (listView != null) {
                LoadUtils.onPreLoadingListData(listRefresh, listView, footerView);
            }
        }
    }

    /**
     * A new result object is created first so that the catch blocks always have something to set
     * an error code on. If onDoInBackgroup returns null without throwing, null is returned and
     * onPostExecute calls onError.
     */
    protected CommonListResult<T> doInBackground(Object... params) {

        CommonListResult<T> commonTaskInfo = new CommonListResult<T>();
        boolean catchE = false;
        try {
            commonTaskInfo = onDoInBackgroup();
            if (commonTaskInfo != null) {
                commonTaskInfo.setErrorCode(0); // 成功
            }
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setErrorCode(1);// 网络错误
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setErrorCode(2); // HTTP请求失败
        } catch (HttpParseException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setErrorCode(3);// HTTP请求解析失败
        }
        // Runs after the try/catch on the background thread, so the page rollback is done before
        // onPostExecute reads listRefresh.
        pageDecrement(catchE);
        return commonTaskInfo;
    }

    /**
     * 失败 页数减1
     */
    private void pageDecrement(boolean catchE) {

        // The rollback applies only to a failed load with listRefresh.refresh false. For example,
        // page 3 becomes 2 after a network error. A failed refresh keeps its page.
        if (catchE && listRefresh != null && !listRefresh.refresh) {
            listRefresh.page--;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // The dialog is dismissed even when the Activity is finishing, before the early return
        // below.
        if (loadingresid > 0) {
            getLoadingDialog().dismiss();
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        CommonListResult<T> commonTaskInfo = (CommonListResult<T>) result;
        if (commonTaskInfo != null) {
            // Error codes are handled only when listRefresh is set. Without it, a failed result
            // falls through to the data step, which then calls onAfterRefresh with the error code
            // still set.
            if (listRefresh != null) {
                // Only the three pull-to-refresh widgets get onLoadComplete on failure. Pinterest,
                // paging and plain list views only see the error hook. Each error branch returns,
                // so LogUtils.end is skipped.
                if (commonTaskInfo.getErrorCode() == 1) {
                    // 网络错误
                    if (pullListView != null)
                        LoadUtils.onLoadComplete(listRefresh, pullListView);
                    if (pullGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullGridview);
                    if (pullHeaderGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullHeaderGridview);
                    onNetworkUnavailable();
                    return;
                } else if (commonTaskInfo.getErrorCode() == 2) {
                    // http请求错误
                    if (pullListView != null)
                        LoadUtils.onLoadComplete(listRefresh, pullListView);
                    if (pullGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullGridview);
                    if (pullHeaderGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullHeaderGridview);
                    onHttpRequestError();
                    return;
                } else if (commonTaskInfo.getErrorCode() == 3) {
                    // 解析错误
                    if (pullListView != null)
                        LoadUtils.onLoadComplete(listRefresh, pullListView);
                    if (pullGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullGridview);
                    if (pullHeaderGridview != null)
                        LoadUtils.onLoadComplete(listRefresh, pullHeaderGridview);
                    onParseError();
                    return;
                }
            }
            List<T> data = commonTaskInfo.getResultData();
            // This local hides the total field. Only the Pinterest and paging paths use it.
            int total = commonTaskInfo.getResultTotal();
            // If data is null, or listRefresh is null, no widget is updated and only
            // onAfterRefresh runs.
            if (data != null && listRefresh != null) {
                // 刷新列表
                if (pullListView != null && !isOnlyLoad()) {
                    LoadUtils.onListDataComplete(context, data, listRefresh, adapter, pullListView);
                } else if (pullGridview != null) {
                    LoadUtils.onListDataComplete(context, data, listRefresh, adapter, pullGridview);
                } else if (pullHeaderGridview != null) {
                    LoadUtils.onListDataComplete(context, data, listRefresh, adapter, pullHeaderGridview);
                } else if (pinterestListView != null) {
                    ViewUtil.onListDataComplete(context, total, data, listRefresh, adapter, pinterestListView);
                } else if (pagingListView != null) {
                    // The cast succeeds only with the PagingBaseAdapter given to the constructor
                    // at 90.
                    ViewUtil.onPagingListDataComplete(context, total, data, listRefresh, (PagingBaseAdapter) adapter, pagingListView,
                            footerView);
                } else if (listView != null) {
                    LoadUtils.onListDataComplete(context, data, listRefresh, adapter, listView, footerView);
                }
                if (listRefresh != null) {
                    onAfterRefresh(commonTaskInfo);
                }
            } else {
                onAfterRefresh(commonTaskInfo);
            }
        } else {
            onError();
        }
        LogUtils.end("CommonListAsyncTask");
    }

    public PullToRefreshListView getPullListView() {
        return pullListView;
    }

    /**
     * Called on the UI thread after the widget update. Subclasses read the result and error code
     * here.
     */
    protected void onAfterRefresh(CommonListResult<T> commonTaskInfo) {
    }

    /**
     * Called only when doInBackground returned null, meaning onDoInBackgroup returned null without
     * throwing.
     */
    protected void onError() {
    }

    /**
     * Runs on the background thread. Each declared exception is mapped to error code 1, 2 or 3
     * respectively.
     */
    public abstract CommonListResult<T> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException, HttpParseException;

    protected void onDialogCancel() {
    }

    /**
     * Default toast for error code 1. The two hooks below do the same for codes 2 and 3, and
     * subclasses can override any of them.
     */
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
