/*
 * Settings screen. It holds a push-notification switch backed by an application preference and
 * JPush, plus entries for web pages, help, about, sharing, password change, cache clearing,
 * upgrading and logout. It registers with the default EventBus in preparedCreate and unregisters
 * in onDestroy, and it also uses that bus to post logout events. A silent version check starts
 * from initData and sets isNewVersion. The upgrade entry reads that flag to choose between running
 * the upgrade task and showing a toast. Logout runs only after a confirmation dialog. It clears
 * stored user data, notifies listeners over EventBus and a broadcast, clears the push alias, logs
 * out of chat and closes the screen.
 */
package com.obtenex.app.ui.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.FirstEvent;
import com.android.core.bean.VersionInfo;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.task.UpgradeTask;
import com.android.core.util.DialogUtil;
import com.android.core.view.Switch;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.MessageEvent;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.ChatUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class SettingActivity extends BaseCommonActivity {
	private ImageView btn_back;
	private TextView top_title, cur_version;
	private Switch switch_notify;
	private View new_version_view, cur_version_view, view_app;
	private View view_safe, view_about, view_feedback, view_share, view_upgrade, view_changepwd, view_help, view_clear, view_exit;
	/**
	 * Starts true, so a tap on the upgrade entry before the version check answers still runs the
	 * upgrade task.
	 */
	private boolean isNewVersion = true;
	private EventBus eventBus;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		eventBus = EventBus.getDefault();
		// Pairs with the unregister in onDestroy, which keeps the bus from holding this activity
		// after it is destroyed.
		eventBus.register(this);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		switch_notify = (Switch) findViewById(R.id.switch_notify);
		view_safe = findViewById(R.id.view_safe);
		view_about = findViewById(R.id.view_about);
		view_feedback = findViewById(R.id.view_feedback);
		view_app = findViewById(R.id.view_app);
		view_help = findViewById(R.id.view_help);
		view_share = findViewById(R.id.view_share);
		view_changepwd = findViewById(R.id.view_changepwd);
		view_exit = findViewById(R.id.view_exit);
		view_upgrade = findViewById(R.id.view_upgrade);
		view_clear = findViewById(R.id.view_clear);

		top_title.setText(R.string.title_setting);
		new_version_view = findViewById(R.id.new_version_view);
		cur_version_view = findViewById(R.id.cur_version_view);
		cur_version = (TextView) findViewById(R.id.cur_version);
	}

	/**
	 * Greenrobot EventBus registration looks for public onEvent methods. This handler gives the
	 * activity one and ignores FirstEvent posts.
	 */
	public void onEvent(FirstEvent event) {

	}

	@Override
	protected void initData() {
		checkVersion();
	}

	@Override
	protected void setListener() {
		// The saved state is applied before the listener is attached, so this initial setChecked
		// does not re-save the preference or touch JPush.
		switch_notify.setChecked(((ObteNexApplication) mApplication).isEnablePushNotification());
		switch_notify.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(Switch switchView, boolean isChecked) {
				((ObteNexApplication) mApplication).enablePushNotification(isChecked);
				// The preference is saved first, then JPush push is resumed or stopped to match
				// it.
				if (isChecked) JPushInterface.resumePush(getApplicationContext());
				else
					JPushInterface.stopPush(getApplicationContext());
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		view_safe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.text_setting_safe), "safe");
			}
		});

		view_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showAboutUs(SettingActivity.this);
			}
		});

		view_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "user_help");
				LinkHelper.showUserHelp(thisInstance);
			}
		});

		view_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String serviceUrl = "https://eco-api.meiqia.com/dist/standalone.html?eid=YOUR_MEIQIA_EID";
				// Adds the logged-in user's id and nickname to the service URL before opening it
				// in the web activity.
				serviceUrl = CommonUtil.serviceUrl(serviceUrl, ((ObteNexApplication) mApplication).getLoginUser().getId(), ((ObteNexApplication) mApplication).getLoginUser().getNickname(), "");
				LinkHelper.showWebActivity(SettingActivity.this, getResources().getString(R.string.text_setting_app), serviceUrl);
			}
		});

		view_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LinkHelper.launchTouchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.text_setting_app), "apps");
			}
		});

		view_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialHelper.getInstance(SettingActivity.this).setShareApp(SettingActivity.this);
			}
		});

		view_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the check reported the current version is the latest, only a toast is shown
				// and no upgrade task runs.
				if (isNewVersion) {
					new UpgradeTask(thisInstance, true).execute();
				} else
					showToast(R.string.text_no_new_version);
			}
		});

		view_changepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showUserChangePwd(SettingActivity.this);
			}
		});

		view_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "user_help");
				LinkHelper.showUserHelp(thisInstance);
			}
		});

		view_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ObteNexApplication) mApplication).clearCache();
				mApplication.clearImageCache(thisInstance);
				showToast(R.string.text_clear);
			}
		});

		view_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button logs out; the negative button just closes the dialog.
				DialogUtil.showConfrimDialog(SettingActivity.this, R.string.text_setting_exit, R.string.text_confirm_logout, R.string.dialog_button_ok, R.string.dialog_button_cancel, new ConfirmDialogListener() {

					@Override
					public void onPositive(DialogInterface dialog) {
						userLogout();
					}

					@Override
					public void onNegative(DialogInterface dialog) {
					}
				});
			}
		});
	}

	private void userLogout() {
		if (eventBus != null) {
			// The unread count is reset to 0 and the logout event is posted before the user data
			// is cleared below.
			eventBus.post(new MessageEvent("com.obtenex.app.action.UNREADNUM_REFRESH", 0));
			eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGOUT"));
		}
		((ObteNexApplication) mApplication).clearUser();
		((ObteNexApplication) mApplication).setLoginInfo("", "");
		((ObteNexApplication) mApplication).setOpenUserInfo("", "", "");
		((ObteNexApplication) mApplication).clearUserId();
		((ObteNexApplication) mApplication).clearUserToken();
		((ObteNexApplication) mApplication).setUser(null);
		// The same action string is broadcast as an Intent for receivers that do not subscribe to
		// EventBus.
		sendBroadcast(new Intent("com.obtenex.app.action.USER_LOGOUT"));
		clearPushAlias();
		ChatUtil.logout();
		showToast(R.string.text_logout);
		finish();
	}

	private void clearPushAlias() {
		// The callback ignores the result, so a failure to reset the alias goes unreported.
		JPushInterface.setAlias(this, "", new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
	}

	private void checkVersion() {
		UpgradeTask upgradeTask = new UpgradeTask(this, true);
		// No dialog is shown for this check; the listener updates the version views and
		// isNewVersion instead.
		upgradeTask.setShowDialog(false);
		upgradeTask.setListener(new UpgradeTask.Upgradelistener() {
			@Override
			public void onNewVersion() {
				new_version_view.setVisibility(View.VISIBLE);
				cur_version_view.setVisibility(View.GONE);
				isNewVersion = true;
			}

			@Override
			public void onCurVersion(VersionInfo version) {
				new_version_view.setVisibility(View.GONE);
				cur_version_view.setVisibility(View.VISIBLE);
				// Shows the installed version name that the upgrade task reports.
				cur_version.setText(version.getVersionName());
				isNewVersion = false;
			}
		});
		upgradeTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}
}
