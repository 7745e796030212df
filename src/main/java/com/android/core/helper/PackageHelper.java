/*
 * Static queries against the package manager. isInstalledApp tells whether a package is on the
 * device. getCurrentVersion reads this app's own version code and name into a VersionInfo.
 */
package com.android.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.core.bean.VersionInfo;
import com.android.core.util.FileUtil;

import java.util.List;

public class PackageHelper {

	private ProgressDialog mProgress = null;
	private Context mContext = null;
	
	public PackageHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Scans every installed package one by one and stops at the first match, so the cost grows
	 * with the number of installed apps.
	 */
	public static boolean isInstalledApp(Context context, String packagename){
		boolean flag = false;
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo packageInfo = pkgList.get(i);
			// Packages with a null versionName are skipped, so such a package counts as not
			// installed even when its name matches.
			if (packageInfo.versionName == null) {
				continue;
			}
			// The match ignores case. A null packagename never matches, so the result is false.
			if (packageInfo.packageName.equalsIgnoreCase(packagename)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static void installApk(Context context, String apkfile ){
		if (FileUtil.isExistFile(apkfile)) {

		}
	}
	
	/**
	 * 获取当前应用的版本信息
	 * @param context
	 * @return 返回版本信息
	 */
	public static VersionInfo getCurrentVersion(Context context){
		VersionInfo ver = null;
		PackageInfo packageInfo;
		try {
			// Returns null rather than throwing if the package manager cannot find this app's own
			// package; callers must handle a null result.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			ver = new VersionInfo();
			ver.versionCode = packageInfo.versionCode;
			ver.versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ver = null;
		}
		return ver;
	}
}
