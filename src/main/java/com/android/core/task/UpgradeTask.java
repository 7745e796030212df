/*
 * Checks in the background whether a newer app version exists and reacts on the UI side through a
 * dialog, toasts and an optional listener. onDoInBackgroup returns one of three status codes, and
 * onAfterDoInBackgroup branches on that code. The isAuto flag marks a check the user did not
 * start. Such a check gets no loading message and no toasts for network or HTTP failures, while
 * the update dialog and listener callbacks still fire.
 */
package com.android.core.task;

import android.content.Context;

import com.android.core.R;
import com.android.core.bean.VersionInfo;
import com.android.core.helper.VersionUpgradeHelper;
import com.android.core.util.ActivityUtil;
import com.android.core.util.DeviceUtil;

public class UpgradeTask extends
		CommonAsyncTask<Integer> {

	private Upgradelistener listener;
	/**
	 * The three status codes 0, 1 and 2 that pass from onDoInBackgroup to onAfterDoInBackgroup.
	 */
	private int NET_ERROR = 0;
	private int NEED_UPDATE = 1;
	private int NO_NEED_UPDATE = 2;
	boolean isShowDialog = true;
	boolean isAuto;
	VersionUpgradeHelper verUpgrade;

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public Upgradelistener getListener() {
		return listener;
	}

	public void setListener(Upgradelistener listener) {
		this.listener = listener;
	}

	public UpgradeTask(Context context, boolean isAuto) {
		super(context);
		this.isAuto = isAuto;
		if (!isAuto) {
			setLoadingresid(R.string.version_infoing);
		}
		verUpgrade = new VersionUpgradeHelper(context);
	}

	@Override
	public void onAfterDoInBackgroup(Integer result) {
		// Without a new-version record every outcome ends in the network error toast, shown only for
		// a user-started check.
		if (verUpgrade.getNewVersion() != null) {
			// For an automatic check, NET_ERROR fails this test and also the NEED_UPDATE test. It
			// therefore reaches the last branch, which calls onCurVersion with no toast.
			if (result == NET_ERROR && !isAuto) {
				ActivityUtil.showToast(context, R.string.net_error);
			} else if (result == NEED_UPDATE) {
				if (isShowDialog) {
					verUpgrade.showUpdateDialog();
				}
				if (listener != null) {
					listener.onNewVersion();
				}
			} else {
				if (!isAuto) {
					verUpgrade.notNewVersionShow();
				}
				if (listener != null) {
					listener.onCurVersion(verUpgrade.getCurrentVersion());
				}
			}
		} else if (!isAuto) {
			ActivityUtil.showToast(context, R.string.net_error);
		}
	}

	@Override
	public Integer onDoInBackgroup() {
		Integer integer;
		if (!DeviceUtil.isNetConnect(context)) {
			integer = NET_ERROR;
		} else {
			boolean flag = verUpgrade.needUpdate();
			integer = flag ? NEED_UPDATE : NO_NEED_UPDATE;
		}
		return integer;
	}

	public interface Upgradelistener {
		public void onNewVersion();

		public void onCurVersion(VersionInfo curVersion);
	}

	@Override
	protected void onNetworkUnavailable() {
		if (!isAuto) {
			super.onNetworkUnavailable();
		}

	}

	/**
	 * Manual checks show the generic net_error toast here instead of the HTTP error text.
	 */
	@Override
	protected void onHttpRequestError() {
		if (!isAuto) {
			ActivityUtil.showToast(context, R.string.net_error);
		}
	}

	/**
	 * Shown even for automatic checks, unlike the network and HTTP hooks.
	 */
	@Override
	protected void onParseError() {
		super.onParseError();
	}

}
