package com.android.core.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.core.R;
import com.android.core.application.BaseApplication;
import com.android.core.constant.CorePreferences;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.util.ActivityUtil;
import com.android.core.view.LoadingDialog;

import java.util.concurrent.ExecutorService;

/**
 * One server call in the background. A loading dialog shows while it runs when a loading text is
 * given. The result goes to onAfterDoInBackgroup on the UI thread; when the call throws, the
 * matching hook (onNetworkUnavailable, onHttpRequestError, onParseError) reports it first and
 * onAfterDoInBackgroup gets null.
 */
public abstract class CommonAsyncTask<T> extends AsyncTask<Object, Object, T> {

    /** The same pools as CommonListAsyncTask's. */
    public static ExecutorService SINGLE_TASK_EXECUTOR = CommonListAsyncTask.SINGLE_TASK_EXECUTOR;
    public static ExecutorService LIMITED_TASK_EXECUTOR = CommonListAsyncTask.LIMITED_TASK_EXECUTOR;
    public static ExecutorService FULL_TASK_EXECUTOR = CommonListAsyncTask.FULL_TASK_EXECUTOR;

    protected static final int OK = 0, NETWORK_ERROR = 1, HTTP_ERROR = 2, PARSE_ERROR = 3;

    protected Context context;
    protected BaseApplication mApplication;
    protected int loadingresid;
    protected LoadingDialog loadingDialog;
    /** Whether the error hooks show their toast. */
    private boolean showError = true;
    /** How the call ended: OK or the error it threw. */
    protected int errorCode = OK;

    public CommonAsyncTask(Context context) {
        this.context = context;
        mApplication = (BaseApplication) context.getApplicationContext();
    }

    /**
     * @param loadingresid text of the loading dialog shown while the call runs
     */
    public CommonAsyncTask(Context context, int loadingresid) {
        this(context);
        this.loadingresid = loadingresid;
    }

    /**
     * @param showError false for a silent call: failures show no toast
     */
    public CommonAsyncTask(Context context, boolean showError) {
        this(context);
        this.showError = showError;
    }

    public void setLoadingresid(int loadingresid) {
        this.loadingresid = loadingresid;
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.dialog, loadingresid);
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    @Override
    protected void onPreExecute() {
        if (loadingresid > 0) {
            getLoadingDialog().show();
        }
    }

    @Override
    protected T doInBackground(Object... params) {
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
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        if (loadingresid > 0) {
            getLoadingDialog().dismiss();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (errorCode == NETWORK_ERROR) {
            onNetworkUnavailable();
        } else if (errorCode == HTTP_ERROR) {
            onHttpRequestError();
        } else if (errorCode == PARSE_ERROR) {
            onParseError();
        }
        onAfterDoInBackgroup(result);
    }

    /**
     * Runs in the background; each declared exception is reported by its hook.
     */
    public abstract T onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException;

    /**
     * Runs on the UI thread with the call's result, or null when the call failed.
     */
    public abstract void onAfterDoInBackgroup(T result);

    protected void onNetworkUnavailable() {
        if (showError) {
            ActivityUtil.showToast(context, R.string.text_network_unavailable);
        }
    }

    protected void onHttpRequestError() {
        if (showError) {
            ActivityUtil.showToast(context, R.string.text_http_request_error);
        }
    }

    protected void onParseError() {
        if (showError) {
            ActivityUtil.showToast(context, R.string.text_http_parse_error);
        }
    }
}
