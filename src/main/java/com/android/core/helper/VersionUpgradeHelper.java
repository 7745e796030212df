/*
 * Checks a server for a newer version of this app and offers the upgrade. needUpdate reads the
 * installed version and asks the application's HTTP API for the newest one, storing both in
 * fields. The check methods then show an upgrade dialog, a toast that the network failed, or an
 * already-up-to-date notice. Accepting the upgrade starts UpgradeService with the APK's name, URL
 * and temp path. Each dialog is kept in a field while it exists, so repeated calls do not stack
 * copies of it.
 */
package com.android.core.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.R;
import com.android.core.application.BaseApplication;
import com.android.core.bean.VersionInfo;
import com.android.core.constant.CorePreferences;
import com.android.core.http.HttpAPIAdapter;
import com.android.core.service.UpgradeService;
import com.android.core.util.DeviceUtil;
import com.android.core.util.FileUtil;
import com.android.core.view.LoadingDialog;

/**
 * 在线版本更新助手
 *
 */
public class VersionUpgradeHelper {

    private VersionInfo currVersion;
    private VersionInfo newVersion;
    private BaseApplication<HttpAPIAdapter> mApplication;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog alertUpdateDialog;
    public Context context = null;
    private static VersionUpgradeHelper sInstance = null;
    private static boolean isCannel = false;
    protected LoadingDialog tloadingDialog;

    public VersionUpgradeHelper(Context context) {
        this.context = context;
        // The application object must be a BaseApplication; any other Application type makes this
        // cast throw.
        mApplication = ((BaseApplication<HttpAPIAdapter>) context.getApplicationContext());
    }

    private void initData() {
        isCannel = false;
    }

    @SuppressWarnings("deprecation")
    public void checkAndUpdateByHand() {
        if (DeviceUtil.isNetConnect(context)) {
            // A false result has two causes, told apart by newVersion. If newVersion is null, the
            // server query failed or returned nothing, so a network error is shown. If it is not
            // null, the server version is not higher than the installed one. For example,
            // installed 5 and server 6 gives the dialog; installed 5 and server 5 gives the
            // up-to-date notice.
            if (needUpdate()) {
                showUpdateDialog();
            } else if (newVersion == null) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else {
                notNewVersionShow();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void checkAndUpdateByHand(
            final VersionUpgradeListener versionUpListener) {
        if (DeviceUtil.isNetConnect(context)) {
            // The listener calls wrap only the version fetch, for example to show and hide a
            // loading indicator. They run only when the network is connected.
            versionUpListener.onPreGetVersion();
            boolean needUpdate = needUpdate();
            versionUpListener.onGetedVersion();
            if (needUpdate) {
                showUpdateDialog();
            } else if (newVersion == null) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else {
                notNewVersionShow();
            }
        } else {
            // Unlike the overload without a listener, this one tells the user when there is no
            // network.
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The automatic check stays silent unless an update exists: no toast on failure and no
     * up-to-date notice.
     */
    public void checkAndUpdateByAuto() {
        if (DeviceUtil.isNetConnect(context)) {
            if (needUpdate()) {
                showUpdateDialog();
            }
        }
    }

    public void getVerInfo() {
        currVersion = getCurrentVersion();
        // Both fields are replaced on every call. A failed server query leaves newVersion null and
        // does not keep the previous result.
        newVersion = getServerVerCode();
    }

    // 从服务器上获取新的版本
    private VersionInfo getServerVerCode() {
        VersionInfo versionInfo = null;
        try {
            // The API call runs directly on the calling thread. Any exception is logged through
            // CorePreferences and turned into a null result.
            versionInfo = mApplication.getApi().getAppNewVersion();
        } catch (Exception e) {
            CorePreferences.ERROR(e.getMessage());
        }
        return versionInfo;
    }

    /**
     * 判断是否需要更新
     */
    public boolean needUpdate() {
        getVerInfo();
        // Only versionCode is compared. versionName plays no part, so a server entry with the same
        // code but a different name counts as no update.
        if (newVersion != null
                && newVersion.getVersionCode() > currVersion.getVersionCode()) {
            return true;
        }
        return false;
    }

    /**
     * 获取新版本信息
     */
    public VersionInfo getNewVersion() {
        return newVersion;
    }

    /**
     * 如果是最新版本则显示提示框
     *
     */
    public void notNewVersionShow() {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getResources().getString(R.string.version_current) + currVersion.versionName);
        sb.append("\n" + context.getResources().getString(R.string.version_current_is_newset));
        // A dialog that is already showing is not created again. Both the OK click and the dismiss
        // listener clear the field, so the next call builds a fresh dialog.
        if (alertDialog == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.white_theme_dialog).setTitle(
                    R.string.version_update_title).setMessage(sb.toString()).setPositiveButton(R.string.dialog_button_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            alertDialog = null;
                        }
                    });
            alertDialog = alert.create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            alertDialog.show();
        }
    }

    /**
     * 提示升级
     */
    public void showUpdateDialog() {
        // The dialog is built only on the first call and is then reused. Its title, notes and APK
        // path stay those of the newVersion at the time it was built, even if a later check
        // changes newVersion.
        if (alertUpdateDialog == null) {
            final String newverStr = context.getResources().getString(
                    R.string.version_update_newver, newVersion.versionName);
            context.getResources().getString(
                    R.string.version_downloading, newVersion.versionName);
            final String installapkfile = CorePreferences.getAppTmpSDPath() + "/"
                    + FileUtil.getFileNameFromUrl(newVersion.apkFileUrl);
            // context must be an Activity here, because the layout inflater comes from that cast.
            LayoutInflater layoutInflater = ((Activity) context)
                    .getLayoutInflater();
            final View alertView = layoutInflater.inflate(
                    R.layout.update_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.update_dialog).setView(alertView);
            builder.setCancelable(true);
            alertUpdateDialog = builder.create();
            final Button update_cancel = (Button) alertView
                    .findViewById(R.id.update_id_cancel);
            final Button update_ok = (Button) alertView
                    .findViewById(R.id.update_id_ok);
            final TextView update_title = (TextView) alertView
                    .findViewById(R.id.tv_update_title);
            final TextView update_content = (TextView) alertView
                    .findViewById(R.id.tv_update_content);
            update_title.setText(newverStr);
            update_content.setText(newVersion.getVersionNote());
            update_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertUpdateDialog.dismiss();
                }
            });
            update_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertUpdateDialog.dismiss();
                    Intent updateIntent = new Intent(context,
                            UpgradeService.class);
                    // The name is the app_name string joined directly to the version name with no
                    // separator. For example, "Demo" and "2.1" give "Demo2.1".
                    updateIntent.putExtra(
                            "apk_name",
                            context.getResources().getString(
                                    R.string.app_name)
                                    + newVersion.getVersionName());
                    updateIntent.putExtra("apk_url",
                            newVersion.getApkFileUrl());
                    updateIntent.putExtra("apk_path", installapkfile);
                    // Dismissing the dialog before starting the service means a repeat tap cannot
                    // start a second service from the same dialog.
                    context.startService(updateIntent);
                }
            });
        }
        alertUpdateDialog.show();
    }

    /**
     * 获取当前客户端版本信息
     */
    public VersionInfo getCurrentVersion() {
        PackageInfo packageInfo;
        VersionInfo ver = null;
        try {
            // This does the same lookup as PackageHelper.getCurrentVersion and also logs the
            // version code. A null result makes needUpdate and notNewVersionShow fail when they
            // read currVersion.
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ver = new VersionInfo();
            ver.versionCode = packageInfo.versionCode;
            ver.versionName = packageInfo.versionName;
            CorePreferences.DEBUG("versioncode:" + ver.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ver = null;
        }
        return ver;
    }

    /**
     * 版本更新监听
     */
    public interface VersionUpgradeListener {
        public void onPreGetVersion();

        public void onGetedVersion();
    }
}
