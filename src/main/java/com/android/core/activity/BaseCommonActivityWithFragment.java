/*
 * Base FragmentActivity that puts the shared setup and teardown in one place. onCreate registers a
 * logout receiver, then runs the subclass hooks preparedCreate, initView, setListener and initData
 * in that order. onDestroy dismisses the loading dialog, clears the image cache, runs clean, and
 * unregisters the receiver. The image loader, the loading dialog and the alert builder are created
 * lazily on first use and cached in fields for the life of the activity. Analytics and push
 * lifecycle calls run in onResume and onPause only when the core config enables analysis.
 */
package com.android.core.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.core.R;
import com.android.core.action.ActionTag;
import com.android.core.application.BaseApplication;
import com.android.core.constant.CorePreferences;
import com.android.core.image.AsyncImageLoader;
import com.android.core.image.CacheImageUtil;
import com.android.core.touch.ImageViewTouch;
import com.android.core.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

public abstract class BaseCommonActivityWithFragment extends FragmentActivity {

    protected BaseApplication mApplication;
    private AsyncImageLoader mAil;

    /**
     * Kept so that onExitDialog can finish the activity.
     */
    protected FragmentActivity thisInstance;

    protected LoadingDialog tloadingDialog;
    protected AlertDialog.Builder alertDialog;

    protected String getTAG() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisInstance = this;
        mApplication = (BaseApplication) getApplication();
        // The filter copies the current logout action string, so ActionTag.initTags must already
        // have run. The registration is paired with the unregister at the end of onDestroy.
        registerReceiver(mLoggedOutReceiver, new IntentFilter(
                ActionTag.INTENT_ACTION_LOGGED_OUT));
        // The hooks always run in this order, so setListener runs after initView and initData runs
        // last.
        preparedCreate(savedInstanceState);
        initView();
        setListener();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This goes through getLoadingDialog, which builds the dialog if none exists. The field is
        // nulled right after.
        dismissLoadingDialog();
        tloadingDialog = null;
        alertDialog = null;
        // The loader exists only if getImageLoader was called at some point.
        if (mAil != null)
            mAil.clearCacheImage();
        // The subclass cleanup runs while the logout receiver is still registered.
        clean();
        // 在Activity结束的时候注销这个BroadcastReceiver
        unregisterReceiver(mLoggedOutReceiver);
    }

    // 注册logout广播接收者对象,当logout时 finish当前activity
    private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every live activity of this type finishes when the logout action is broadcast.
            BaseCommonActivityWithFragment.this.finish();
        }
    };

    /**
     * Runs first in onCreate, before any view work.
     */
    protected abstract void preparedCreate(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void initView();

    protected void clean() {
    }

    /**
     * The scale type number is passed unchanged to CacheImageUtil, together with the shared lazy
     * loader.
     */
    public void setImage(ImageView iv, String imgStr, int defaultId,
            int scaleType) {
        CacheImageUtil.setCacheImage(iv, imgStr, defaultId, scaleType,
                getImageLoader());
    }

    public void setTextImage(TextView tv, CacheImageUtil.TextImagePosition tip, String imgStr) {
        CacheImageUtil.setCacheTextImage(tv, tip, imgStr, getImageLoader());
    }

    public void setTouchImage(ImageViewTouch iv, String imgStr, int defaultId,
            int scaleType) {
        CacheImageUtil.setTouchImage(iv, imgStr, getResources(), defaultId,
                scaleType, getImageLoader());
    }

    /**
     * Lazily creates one loader per activity. All the setImage variants share it, and onDestroy
     * clears its cache.
     */
    public AsyncImageLoader getImageLoader() {
        if (mAil == null)
            mAil = new AsyncImageLoader(this);
        return mAil;
    }

    private LoadingDialog getLoadingDialog() {
        if (tloadingDialog == null) {
            // isCancelDialog is read only here, when the dialog is first built. Overriding it only
            // affects dialogs created after the override takes effect.
            tloadingDialog = new LoadingDialog(this, R.style.dialog,
                    R.string.loading);
             tloadingDialog.setCancelable(isCancelDialog());
            if (isCancelDialog()) {
                tloadingDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dia) {
                                // Cancelling the dialog finishes the activity by default, through
                                // onExitDialog.
                                onExitDialog();
                            }
                        });
            }
        }
        return tloadingDialog;
    }

    public void showLoadingDialog() {
        if (getLoadingDialog() != null)
            getLoadingDialog().show();
    }

    public void showLoadingDialog(int value) {
        if (getLoadingDialog() != null) {
            // The message stays set on the cached dialog. A later showLoadingDialog() with no
            // argument shows the last message, not R.string.loading.
            getLoadingDialog().setMessage(getResources().getString(value));
            getLoadingDialog().show();
        }
    }

    public void dismissLoadingDialog() {
        if (getLoadingDialog() != null) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * The builder is cached, so titles and buttons set on earlier calls carry over to later
     * dialogs unless they are overwritten.
     */
    public AlertDialog.Builder getAlertDialog() {
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(this);
        return alertDialog;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The default response to a cancelled loading dialog. Subclasses can override it to stay open.
     */
    public void onExitDialog() {
        thisInstance.finish();
    }

    /**
     * Return false in a subclass to make the loading dialog non-cancelable and skip its cancel
     * listener.
     */
    public boolean isCancelDialog() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read on every resume. The page name is the simple class name, so onPageStart
        // here and onPageEnd in onPause use the same key.
        if (CorePreferences.getInstance(this).getCoreConfig().isAnalyse()) {
            String pageName = getClass().getSimpleName();
            CorePreferences.DEBUG("pageName:" + pageName);
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CorePreferences.getInstance(this).getCoreConfig().isAnalyse()) {
            String pageName = getClass().getSimpleName();
            CorePreferences.DEBUG("pageName:" + pageName);
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftInputView() {
        // Nothing is done if the window's soft input mode is already state-hidden. A focused view
        // is needed to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 调整输入法
     */
    protected void setSoftInputMode() {
        // Sets the window so the keyboard stays hidden when the activity gets focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returns true when there is no exception, meaning the caller can go on. When there is one, it
     * logs it and returns false.
     */
    protected boolean filterException(Exception e) {
        if (e != null) {
            LogUtils.logException(e);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A NullPointerException thrown while saving state is printed rather than allowed to crash
        // the activity.
        try {
            super.onSaveInstanceState(outState);
            Log.v("tag", "onSaveInstanceState");
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
