/*
 * Shows a user profile screen, either for the logged-in user or for another user named by the
 * "uid" intent extra. initData picks the path. Local data or a GetUserInfoTask result lands in
 * curUser, and refreshUI then fills the views. Login and logout events from EventBus, and the
 * USER_REFRESH and MY_REFRESH broadcasts, update curUser or redraw the screen. onResume switches
 * between the profile and the no-login layout, and refetches the logged-in user's data on each
 * resume. The receiver and EventBus are registered in preparedCreate and released in onDestroy.
 * The uid field is shared by the click handlers and is overwritten by every redraw.
 */
package com.obtenex.app.ui.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.activity.BaseMenuActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.TextUtil;
import com.android.core.view.CircleImageView;
import com.android.core.view.TagCloudView;
import com.android.core.view.UserIconBox;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.task.GetTrackPointTask;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.task.UserSigninTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMainActivity extends BaseMenuActivity {

	/**
	 * Loaded once in initView and replayed on tv_integral_anim after each successful sign-in.
	 */
	private Animation signAnim;
	private ImageView iv_back, iv_more;
	private TextView top_title, tv_nickname, tv_mysign, tv_mysell, tv_mybuy,
			tv_trade_success_num, tv_good_praise_num, tv_user_guarantee,
			tv_user_credit_label, tv_user_credit_val, btn_signin,
			tv_nologin_btn;
	private View view_trade_info, view_mysell, view_mybuy,
			view_myfav, view_myauction, view_service, view_certify, view_help,
			view_setting, nologin_layout, header_layout, sex_view,
			user_info_view, view_mypurse, view_mytopic, view_mygoods;
	/**
	 * The user whose data was last loaded: the logged-in user, or another user fetched by uid. It
	 * stays null while logged out and before any fetch succeeds.
	 */
	private User curUser;
	private TagCloudView mytag_view;
	private ScrollView user_scrollview;
	/**
	 * Starts as the intent extra, then is replaced by initUserInfo and refreshUI with the id of
	 * the user drawn. The fans, follow and integral handlers do nothing while it is empty.
	 */
	private String uid;
	private TextView tv_integral_anim;
	private ImageView iv_vip, iv_sex;
	private CircleImageView iv_avatar;
	private UserIconBox userIconView;
	/**
	 * Held in a field so onDestroy can unregister this activity from the same bus it joined in
	 * preparedCreate.
	 */
	protected EventBus eventBus;

	/**
	 * 用户登录/退出事件
	 */
	public void onEvent(LoginEvent event) {
		// Both branches re-read the user from the application. When that returns null,
		// initUserInfo leaves the views as they are, and showNoLogin hides them.
		if (event != null) {
			if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
				curUser = ((ObteNexApplication) mApplication).getLoginUser();
				initUserInfo();
				hideNoLogin();
			} else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
				curUser = ((ObteNexApplication) mApplication).getLoginUser();
				initUserInfo();
				showNoLogin();
			}
		}
	}

	/**
	 * 网页通知刷新用户信息事件
	 */
	public void onEvent(WebEvent event) {
		if (event != null) {
			if ("USER_INFO_REFRESH".equals(event.getAction())) {
				// Only refreshes the user stored in the application through refreshUserLogin; this
				// screen is not redrawn here.
				if (((ObteNexApplication) mApplication).getLoginUser() != null) {
					refreshUserLogin(((ObteNexApplication) mApplication)
							.getLoginUser().getId());
				}
			}

		}
	}

	/**
	 * One receiver serves two actions. USER_REFRESH carries the new user in the intent, while
	 * MY_REFRESH triggers a network fetch.
	 */
	private BroadcastReceiver mUserRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obtenex.app.action.USER_REFRESH")) {
				// The sender must put the whole User under the "user" extra; it replaces curUser
				// with no fetch.
				curUser = (User) intent.getExtras().get("user");
				refreshUI(curUser);
			} else if (intent.getAction().equals("com.obtenex.app.action.MY_REFRESH")) {
				// Fetches the logged-in user and redraws, but leaves curUser unchanged.
				if (((ObteNexApplication) mApplication).getLoginUser() != null) {
					refreshUserInfo(((ObteNexApplication) mApplication)
							.getLoginUser().getId());
				}
			}
		}
	};

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user);
		IntentFilter refreshUserFilter = new IntentFilter(
				"com.obtenex.app.action.USER_REFRESH");
		// The same receiver is registered under two filters. The single unregisterReceiver call in
		// onDestroy removes both registrations.
		registerAppReceiver(mUserRefreshReceiver, refreshUserFilter);
		IntentFilter myRefreshFilter = new IntentFilter("com.obtenex.app.action.MY_REFRESH");
		registerAppReceiver(mUserRefreshReceiver, myRefreshFilter);
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the export flag is passed, so only broadcasts from inside this app reach the
		// receiver. Older versions lack that overload and use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void initView() {
		header_layout = findViewById(R.id.header_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_more = (ImageView) findViewById(R.id.btn_more);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		userIconView = (UserIconBox) findViewById(R.id.icons_view);
		tv_trade_success_num = (TextView) findViewById(R.id.tv_trade_success_num);
		tv_good_praise_num = (TextView) findViewById(R.id.tv_good_praise_num);
		tv_user_guarantee = (TextView) findViewById(R.id.tv_user_guarantee);
		tv_user_credit_val = (TextView) findViewById(R.id.tv_user_credit_val);
		tv_user_credit_label = (TextView) findViewById(R.id.tv_user_credit_label);
		tv_mysign = (TextView) findViewById(R.id.tv_mysign);
		sex_view = findViewById(R.id.sex_view);
		user_info_view = findViewById(R.id.user_info_view);
		view_trade_info = findViewById(R.id.view_trade_info);
		view_mytopic = findViewById(R.id.view_mytopic);
		view_service = findViewById(R.id.view_service);
		tv_mysell = (TextView) findViewById(R.id.tv_mysell);
		tv_mybuy = (TextView) findViewById(R.id.tv_mybuy);
		view_mypurse = findViewById(R.id.view_mypurse);
		view_mygoods = findViewById(R.id.view_mygoods);
		view_mysell = findViewById(R.id.view_mysell);
		view_mybuy = findViewById(R.id.view_mybuy);
		view_myauction = findViewById(R.id.view_myauction);
		view_myfav = findViewById(R.id.view_myfav);
		view_help = findViewById(R.id.view_help);
		view_certify = findViewById(R.id.view_certify);
		view_setting = findViewById(R.id.view_setting);
		user_scrollview = (ScrollView) findViewById(R.id.user_scrollview);
		nologin_layout = findViewById(R.id.nologin_layout);
		tv_nologin_btn = (TextView) findViewById(R.id.tv_nologin_btn);
		mytag_view = (TagCloudView) findViewById(R.id.mytag_view);
		btn_signin = (TextView) findViewById(R.id.btn_signin);
		tv_integral_anim = (TextView) findViewById(R.id.tv_integral_anim);
		// The animation object is kept and restarted on each sign-in instead of being reloaded.
		signAnim = AnimationUtils.loadAnimation(this, R.anim.praise_anim);
	}

	/**
	 * Shows the guide dialog only while the application reports a first run for this class's key,
	 * then clears that flag so later calls skip it. Tapping the guide view closes the dialog.
	 */
	private void initGuide() {
		if (mApplication.isFirstVersion(getClass().toString())) {
			final Dialog dialog = new Dialog(thisInstance,
					R.style.guide_group_dialog);
			dialog.setContentView(R.layout.activity_user_guide);
			View guide = dialog.findViewById(R.id.guide_user_2);
			guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			mApplication.setIsFirstVersion(getClass().toString(), false);
		}
	}

	@Override
	protected void initData() {
		// Defaults to false when the extra is absent.
		setAllowDestroy(getIntent().getBooleanExtra("allowDestroy", false));
		uid = getIntent().getStringExtra("uid");
		curUser = ((ObteNexApplication) mApplication).getLoginUser();
		// No uid means the caller's own profile. A uid equal to the logged-in id is drawn from
		// memory without a request. Any other uid, or any uid while logged out, is fetched from
		// the network.
		if (!TextUtils.isEmpty(uid)) {
			if (curUser != null) {
				if (uid.equals(curUser.getId())) {
					getMyUserInfo();
				} else {
					getUserInfo(uid);
				}
			} else {
				getUserInfo(uid);
			}

		} else {
			getMyUserInfo();
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.view_myfans).setOnClickListener(fansListener);
		findViewById(R.id.view_myfollow).setOnClickListener(followListener);
		findViewById(R.id.view_myintegral).setOnClickListener(integralListener);
		findViewById(R.id.view_mypublish).setOnClickListener(myTopicListener);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		view_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_setting");
				LinkHelper.showSetting(thisInstance);
			}
		});

		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a user has been loaded.
				if (curUser != null) {
					LinkHelper.showUserInfo(thisInstance, curUser);
				}
			}
		});

		user_info_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curUser != null) {
					LinkHelper.showUserInfo(thisInstance, curUser);
				}
			}
		});

		btn_signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_signin");
				UserSigninTask userSigninTask = new UserSigninTask(thisInstance);
				userSigninTask
						.setOnFinishExecute(new UserSigninTask.UserSigninOnFinishExecute() {
							@Override
							public void onSuccess(CommonResult<String> cs) {
								// After success the button is shown as selected and can no longer
								// be clicked, matching refreshUI for an already signed-in user.
								// onError leaves the button usable.
								tv_integral_anim.startAnimation(signAnim);
								btn_signin.setSelected(true);
								btn_signin.setClickable(false);
							}

							@Override
							public void onError() {

							}
						});
				userSigninTask.execute();
			}
		});

		view_trade_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_myrate");
				Map<String, String> params = new HashMap<String, String>();
				params.put("act",
						"myrate");
				// Uses the uid of the profile on screen, which need not be the logged-in user.
				params.put("uid", uid + "");
				LinkHelper
						.launchWebActivity(thisInstance, getResources()
								.getString(R.string.text_trade_good_rate),
								params);
			}
		});
		view_mytopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(thisInstance,
						"user_mypublish");
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.USER_TOPIC_LIST);
			}
		});

		tv_nologin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Login is opened with request code 33, while getMyUserInfo uses 34.
				LinkHelper.showUserLogin(thisInstance, 33);
			}
		});
		view_mypurse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_purse");
				LinkHelper.showUserPurse(thisInstance);
			}
		});
		view_mygoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_mytrade");
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.MYTRADE_PAGE);
			}
		});
		view_mysell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_mysell");
				LinkHelper.showMySellOrder(thisInstance, 1);
			}
		});
		view_mybuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_mybuy");
				LinkHelper.showMyBuyOrder(thisInstance, 1);
			}
		});
		view_myfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_myfav");
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.MYFAV_LIST);
			}
		});
		view_myauction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_myauction");
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.USER_AUCTION_LIST);
			}
		});
		view_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_service");
				Map<String, String> params = new HashMap<String, String>();
				params.put("act",
						"service");
				// Reads the logged-in user rather than curUser and calls its getters without a
				// null check, so a logged-in user is required here.
				params.put("uid",
						((ObteNexApplication) mApplication).getLoginUser().getId());
				params.put(
						"nickname",
						((ObteNexApplication) mApplication).getLoginUser()
								.getNickname());
				params.put("phone",
						((ObteNexApplication) mApplication).getLoginUser()
								.getPhone());
				// The uid, nickname and phone go to the web page as the params map.
				LinkHelper.launchWebActivity(thisInstance, getResources()
						.getString(R.string.text_service), params);
			}
		});

		view_certify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"user_mycertify");
				LinkHelper.showMyCertify(thisInstance);
			}
		});
	}

	/**
	 * 获取用户信息，未登录时跳转登录
	 */
	private void getMyUserInfo() {
		// When logged out, this opens login and leaves the views unfilled until a login event
		// arrives.
		if (curUser == null) {
			LinkHelper.showUserLogin(thisInstance, 34);
		} else {
			initUserInfo();
		}
	}

	/**
	 * 用当前用户刷新界面
	 */
	private void initUserInfo() {
		// Does nothing for a null user, so both callers may pass on a failed or absent lookup.
		if (curUser != null) {
			uid = curUser.getId();
			refreshUI(curUser);
		}
	}

	/**
	 * 获取trackPoint信息，根据结果显示或隐藏 iv
	 */
	private void getTrackPoint(final ImageView iv, int position_id) {
		// When the request succeeds, iv is shown; when it fails, iv is hidden.
		GetTrackPointTask getTrackPointTask = new GetTrackPointTask(
				thisInstance, position_id);
		getTrackPointTask
				.setOnListener(new GetTrackPointTask.GetTrackpointListener() {

					@Override
					public void onSuccess(CommonResult<String> cs) {
						iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						iv.setVisibility(View.GONE);
					}
				});
		getTrackPointTask.execute();
	}

	/**
	 * The profile scroll view and the no-login layout are always toggled together, so exactly one
	 * of them is visible.
	 */
	private void showNoLogin() {
		user_scrollview.setVisibility(View.GONE);
		nologin_layout.setVisibility(View.VISIBLE);
	}

	private void hideNoLogin() {
		user_scrollview.setVisibility(View.VISIBLE);
		nologin_layout.setVisibility(View.GONE);
	}

	private void getUserInfo(String uid) {
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
		getUserInfoTask.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {
			@Override
			public void onSuccess(CommonResult<User> cs) {
				// The fetched user becomes curUser, so avatar taps and later redraws use it.
				curUser = cs.getResultData();
				initUserInfo();
			}

			@Override
			public void onError() {
				// With no user to show, the screen closes after the toast.
				showToast(R.string.text_user_nothing);
				finish();
			}
		});
		getUserInfoTask.execute();
	}

	private void refreshUserLogin(String uid) {
		// Stores the fetched user in the application only; the screen is left untouched and
		// failures are ignored.
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
		getUserInfoTask.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {
			@Override
			public void onSuccess(CommonResult<User> cs) {
				((ObteNexApplication) mApplication).setUser(cs.getResultData());
			}

			@Override
			public void onError() {

			}
		});
		// Runs on CommonAsyncTask.FULL_TASK_EXECUTOR rather than through the plain execute() used
		// by getUserInfo.
		getUserInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	private void refreshUserInfo(String uid) {
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
		getUserInfoTask.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {
			@Override
			public void onSuccess(CommonResult<User> cs) {
				// Only the views and uid change here; curUser keeps its earlier object.
				refreshUI(cs.getResultData());
			}

			@Override
			public void onError() {

			}
		});
		getUserInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Fills every profile view from user and sets uid to its id; a null user changes nothing.
	 */
	private void refreshUI(User user) {
		if (user != null) {
			uid = user.getId();
			tv_nickname.setText(user.getNickname() + "");
			tv_trade_success_num.setText(getResources().getString(
					R.string.text_trade_success_num, user.getSell_num()));
			tv_good_praise_num.setText(getResources().getString(
					R.string.text_good_praise_num, user.getRate_num()));
			// Only a positive guarantee is shown; for example 0 hides the label.
			if (user.getTrade_guarantee() > 0) {
				tv_user_guarantee.setText(user.getTrade_guarantee() + "");
				tv_user_guarantee.setVisibility(View.VISIBLE);
			} else {
				tv_user_guarantee.setVisibility(View.GONE);
			}
			UIHelper.showUserCertifyLevel(tv_user_credit_label, user);
			tv_user_credit_val.setText(user.getCredits() + "");
			if (!TextUtils.isEmpty(user.getSign())) {
				tv_mysign.setText(user.getSign() + "");
			} else {
				tv_mysign.setText(R.string.text_no_sign);
			}
			// The sex row is hidden for every user.
			sex_view.setVisibility(View.GONE);
			setImage(iv_avatar, user.getAvatar(), R.drawable.ic_default_avatar,
					1, ImageView.ScaleType.CENTER_CROP);
			// The tag string is split into a list by TextUtil. A null or empty list hides the tag
			// cloud.
			List<String> tags = TextUtil.StringToList(user.getTags());
			if (tags != null && tags.size() > 0) {
				mytag_view.setTags(tags);
				mytag_view.setVisibility(View.VISIBLE);
			} else {
				mytag_view.setVisibility(View.GONE);
			}

			// A positive is_vip shows the VIP badge; zero or less hides it.
			if (user.getIs_vip() > 0) {
				iv_vip.setVisibility(View.VISIBLE);
			} else {
				iv_vip.setVisibility(View.GONE);
			}

			// A positive is_signin locks the sign-in button, as if the user had just signed in.
			if (user.getIs_signin() > 0) {
				btn_signin.setSelected(true);
				btn_signin.setClickable(false);
			} else {
				btn_signin.setSelected(false);
				btn_signin.setClickable(true);
			}

			// A pending count adds a red dot to the right of the icon. For example, undo_num_buy 2
			// shows the dot, and 0 shows the icon alone.
			if (user.getUndo_num_buy() > 0) {
				tv_mybuy.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_mybuy, R.drawable.ic_trade_red_dot, 0);
			} else {
				tv_mybuy.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_mybuy, 0, 0);
			}
			// Uses the same rule as the buy row, based on pending sell orders.
			if (user.getUndo_num_sell() > 0) {
				tv_mysell.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_mysell, R.drawable.ic_trade_red_dot, 0);
			} else {
				tv_mysell.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_mysell, 0, 0);
			}
		}
	}

	/**
	 * The non-empty uid check only gates navigation; the id itself is not passed on.
	 */
	private void setMyIntegralLister() {
		if (!TextUtils.isEmpty(uid)) {
			LinkHelper.showUserIntegral(thisInstance);
		}
	}

	/**
	 * Unlike the fans and follow listeners, this one opens the page with no uid check.
	 */
	public View.OnClickListener myTopicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(thisInstance,
					"user_mypublish_top");
			LinkHelper.showFragmentBack(thisInstance,
					FragmentBackPage.MYPUBLISH_PAGE);
		}
	};

	public View.OnClickListener fansListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Analytics and navigation both happen only once a uid is known.
			if (!TextUtils.isEmpty(uid)) {
				MobclickAgent.onEvent(thisInstance,
						"user_fans");
				LinkHelper.showUserFans(thisInstance, uid);
			}
		}
	};
	public View.OnClickListener followListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(uid)) {
				MobclickAgent.onEvent(thisInstance,
						"user_myfollow");
				Bundle bundle = new Bundle();
				// Fans receives the uid as an argument, while follow receives it in a Bundle under
				// "uid".
				bundle.putString("uid", uid);
				LinkHelper.showFragmentBack(thisInstance,
						FragmentBackPage.MYFOLLOW_LIST, bundle);
			}
		}
	};
	public View.OnClickListener integralListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(thisInstance,
					"user_integral");
			setMyIntegralLister();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, when logged in, the logged-in user's data is fetched and drawn,
		// whichever profile the screen was opened with.
		if (((ObteNexApplication) mApplication).getLoginUser() == null) {
			showNoLogin();
		} else {
			hideNoLogin();
			refreshUserInfo(((ObteNexApplication) mApplication).getLoginUser()
					.getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the EventBus and receiver registrations made in preparedCreate.
		if (eventBus != null) {
			eventBus.unregister(this);
		}
		if (mUserRefreshReceiver != null) {
			unregisterReceiver(mUserRefreshReceiver);
		}
	}
}
