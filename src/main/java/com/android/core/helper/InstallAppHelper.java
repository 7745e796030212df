/*
 * Decides whether to install a companion app or open a file with it. openFile first checks that
 * the package in packageName is installed. If it is not, installApp offers to download the APK
 * from apkUrl, or opens an APK already saved in the temp folder. If it is installed, the file from
 * the given URL is opened when it is already in the download folder, and downloaded otherwise.
 * packageName, apkUrl and appName are set only by the four-argument constructor, so openFile
 * depends on that constructor having been used.
 */
package com.android.core.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.android.core.R;
import com.android.core.constant.CorePreferences;
import com.android.core.util.DeviceUtil;
import com.android.core.util.FileUtil;
import com.android.core.util.intent.IntentHelper;

import java.io.File;

public class InstallAppHelper {

	private Context mContext = null;
	private boolean isconfirm = false;
	private String packageName;
	private String apkUrl;
	private String appName;
	private static InstallAppHelper sInstance = null;

	public InstallAppHelper(Context context) {
		mContext = context;
	}

	public InstallAppHelper(Context context, String packagename, String appname,
			String apkurl) {
		mContext = context;
		packageName = packagename;
		apkUrl = apkurl;
		appName = appname;
	}

	public static InstallAppHelper getInstance(Context context) {
		// Returns sInstance when it is set, otherwise a new helper; the new helper is not stored
		// in sInstance.
		return (sInstance == null ? new InstallAppHelper(context) : sInstance);
	}

	public static InstallAppHelper getInstance(Context context,
			String packagename, String appname, String apkurl) {
		return (sInstance == null ? new InstallAppHelper(context, packagename,
				appname, apkurl) : sInstance);
	}

	public void openFile(final String fileurl) {
		if (!PackageHelper.isInstalledApp(mContext, packageName)) {
			installApp();
		} else {
			// getFilePath is used both here and in downloadFile, so the file checked for is the
			// same file the download writes.
			if (!FileUtil.isExistFile(getFilePath(fileurl))) {
				downloadFileConfirm(fileurl);
			} else {
				IntentHelper.openFileByType(mContext, new File(getFilePath(fileurl)));
			}
		}
	}

	/**
	 * 获取下载地址
	 * 
	 * @param fileurl
	 * @return String
	 */
	public String getFilePath(String fileurl) {
		// The download folder from CorePreferences plus the file name FileUtil takes from the URL;
		// two URLs that give the same name map to the same local file.
		String mFilepath = CorePreferences.getAppDownloadSDPath() + "/"
				+ FileUtil.getFileNameFromUrl(fileurl);
		return mFilepath;
	}

	/**
	 * 安装应用
	 */
	private void installApp() {
		final String installapkfile = CorePreferences.getAppTmpSDPath() + "/"
				+ FileUtil.getFileNameFromUrl(apkUrl);
		// An APK left in the temp folder by an earlier download is opened directly, with no
		// network check and no new download.
		if (!FileUtil.isExistFile(installapkfile)) {
			// 在wifi状态下提示普通确认框
			if (DeviceUtil.isWifiConnect(mContext)) {
				String downloadtitle = mContext.getResources().getString(
						R.string.confirm_install_title);
				String downloadmessage = mContext.getResources().getString(
						R.string.apk_confirm_install_msg, appName);
				final String downloading = mContext.getResources().getString(
						R.string.apk_downloading, appName);
				ViewHelper.showConfirmDialog(mContext, downloadtitle,
						downloadmessage, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// This Downloadhelper is built with an extra true flag, unlike the
								// one in downloadFile; the flag is passed on as it is.
								Downloadhelper dm = new Downloadhelper(
										mContext, true);
								dm.downLoadFile(downloading, apkUrl,
										installapkfile);
							}
						});
			} else {
				// 非wifi状态提示无wifi网络确认框
				ViewHelper.showDialog(mContext,
						R.string.confirm_wifinet_title,
						R.string.confirm_nowifi_install_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		} else {
			IntentHelper.openFileByType(mContext, new File(installapkfile));
		}
	}

	/**
	 * 确认下载文件
	 *
	 * @param fileurl
	 * @return void
	 */
	private void downloadFileConfirm(final String fileurl) {
		// 不是使用wifi连接网络则弹出确认框
		if (!DeviceUtil.isWifiConnect(mContext)) {
			String downloadtitle = mContext.getResources().getString(
					R.string.confirm_wifinet_title);
			String downloadmessage = mContext.getResources().getString(
					R.string.confirm_wifinet_msg);
			ViewHelper.showConfirmDialog(
					mContext,
					downloadtitle,
					downloadmessage,
					R.string.confirm_download_button_ok,
					R.string.confirm_download_button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadFile(fileurl);
						}
					});
		} else {
			downloadFile(fileurl);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param fileurl
	 * @return void
	 */
	private void downloadFile(final String fileurl) {
		// The progress text is a plain string resource, with no app name filled in, unlike the APK
		// download message.
		String downloading = mContext.getResources().getString(
				R.string.downloading);
		Downloadhelper dm = new Downloadhelper(mContext);
		dm.downLoadFile(downloading, fileurl, getFilePath(fileurl));
	}

}
