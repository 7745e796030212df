/*
 * Shows the splash layout and, 500 ms later, checks the launching intent for a deep link. A link
 * whose scheme ends in "obtenex" and has at least one path segment is handed to
 * UIHelper.openAction and the splash closes. Otherwise the first advert is fetched, faded in over
 * 2 s, and then redirectTo picks the guide, the home screen, or an automatic login followed by
 * home. The isJump flag is shared by the advert tap and the end of the fade, so a tapped advert
 * does not also redirect. EventBus registration here lets a failed login's logout event come back
 * to this activity and clear the stored credentials.
 */
package com.obtenex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ImageLoaderFactory;
import com.android.core.util.PicassoFactory;
import com.android.core.view.ProgressWebView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.task.UserLoginTask;
import com.obtenex.app.ui.user.UserGuideActivity;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

/**
 * 启动界面
 * <p/>
 * 功能：<br/>
 * <ul>
 * <li>1、判断是否第一次登陆，转向引导界面</li>
 * <li>2、初始化广告数据，实现展现图片广告</li>
 * <li>3、跳转到首页</li>
 * </ul>
 * 
 */
public class SplashActivity extends BaseCommonActivity {

	private AlphaAnimation start_anima;

	private EventBus eventBus;
	
	private View view;

	protected String type;

	protected String id;

	protected ProgressWebView webView;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// The inflated root is kept in a field so that it can be animated later.
		view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		
		// Registration is needed for onEvent to receive the logout event posted from the login
		// failure callback; onDestroy undoes it.
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	/**
	 * EventBus calls this method by its name for each LoginEvent. A null event, or any action
	 * other than the logout action, is ignored.
	 */
	public void onEvent(LoginEvent event) {
		if (event != null) {
			if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
				userLogout();
			}
		}
	}

	/**
	 * Divides by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * dip. For example, 146 px at density 1.5 gives 97.33 + 0.5, which truncates to 97.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void initView() {
		px2dip(this, 146);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
	}

	private ImageView iv_ad;

	/**
	 * Created on the main thread, so its runnables run on the UI thread. onDestroy clears them so
	 * that a pending link check cannot run after the activity is gone.
	 */
	private Handler handler = new Handler();

	/**
	 * True lets the end of the advert fade call redirectTo. An advert tap sets it to false, and
	 * every onResume sets it back to true.
	 */
	private boolean isJump = true;

	private void initAnima() {
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(1000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				processExtraData();
			}
		});
	}

	/**
	 * Fades the advert image from 30% to full opacity over 2000 ms. Reaching the next screen
	 * depends on this fade ending while isJump is still true.
	 */
	private void splashAnima() {
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		iv_ad.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isJump) {
					redirectTo();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The link check and advert fetch start 500 ms after initData, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				processExtraData();
			}
		}, 500);

	}

	protected void processExtraData() {
		// 只取第一个参数
		Uri uri = getIntent().getData();
		if (uri != null) {
			// scheme部分:
			String scheme = uri.getScheme();
			// host部分:
			String host = uri.getHost();
			// 参数部分
			List<String> params = uri.getPathSegments();

			if (scheme.endsWith("obtenex") && params.size() > 0) {
				id = params.get(0);
				// On this path no advert is shown and no login runs. The splash is closed and the
				// link alone decides the next screen.
				finish();
				UIHelper.openAction(thisInstance, host, id, "", "");
			} else {
				initAdvert();
			}
		} else {
			initAdvert();
		}
	}

	@Override
	protected void setListener() {
		
	}

	private void initAdvert() {
		// Only the first advert in the completed list is used.
		GetAdvertTask getAdvertTask = new GetAdvertTask(thisInstance, 1);
		getAdvertTask.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {
			@Override
			public void onComplete(final List<Advert> adverts) {
				final Advert splashAd = adverts.get(0);
				// With no picture URL, the fade still runs on the empty image view, so the
				// redirect waits the same 2 s.
				if (!TextUtils.isEmpty(splashAd.getPic())) {
					ImageLoaderFactory.getImageLoader(thisInstance).loadImage(splashAd.getPic(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									// The image becomes visible before the fade starts; the
									// redirect happens when the fade ends.
									iv_ad.setImageBitmap(loadedImage);
									iv_ad.setVisibility(View.VISIBLE);
									splashAnima();
								};

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									// A failed image hides the advert and redirects at once.
									iv_ad.setVisibility(View.GONE);
									redirectTo();
								};
							});

					// The listener is attached as soon as the load is requested. A tap makes the
					// fade's end skip redirectTo and opens the advert's own target instead.
					iv_ad.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							isJump = false;
							UIHelper.openActionTask(thisInstance, splashAd);
						}
					});

				} else {
					splashAnima();
				}
			}

			@Override
			public void onFail() {
				// If fetching adverts fails, the redirect happens at once, with no fade.
				redirectTo();
			}
		});
		getAdvertTask.execute();
	}

	/**
	 * Picasso target with the same show-then-fade logic as the image loader listener. onDestroy
	 * cancels its request.
	 */
	private Target adTarget = new Target() {
		@Override
		public void onPrepareLoad(Drawable arg0) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			iv_ad.setImageBitmap(bitmap);
			iv_ad.setVisibility(View.VISIBLE);
			splashAnima();
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			splashAnima();
		}
	};

	/**
	 * 首次启动转向UserGuideActivity，否则自动登录后进入首页
	 */
	private void redirectTo() {
		// Both first-launch flags are cleared before the guide opens, so the guide appears only on
		// the first launch.
		if (mApplication.isFirst()) {
			mApplication.setIsFirst(false);
			mApplication.setIsFirstVersion(false);
			Intent intent = new Intent(thisInstance, UserGuideActivity.class);
			startActivity(intent);
			finish();
		} else {

			String username = ((ObteNexApplication) mApplication).getUsername();
			String password = ((ObteNexApplication) mApplication).getPassword();
			String open_source = ((ObteNexApplication) mApplication).getOpenSource();
			String open_uid = ((ObteNexApplication) mApplication).getOpenUid();

			// Login is attempted if either a username or an open-account uid is stored. If neither
			// is stored, the app goes straight to home.
			if (TextUtils.isEmpty(username) && TextUtils.isEmpty(open_uid)) {
				LinkHelper.showHome(this);
				finish();
			} else {

				// Both the password pair and the open-account pair are passed, whichever of them
				// is set.
				UserLoginTask userLoginTask = new UserLoginTask(thisInstance);
				userLoginTask.setUsername(username);
				userLoginTask.setPassword(password);
				userLoginTask.setOpen_source(open_source);
				userLoginTask.setOpen_uid(open_uid);

				userLoginTask.setOnCompleteExecute(new UserLoginTask.UserLoginOnCompleteExecute() {
					@Override
					public void onComplete(CommonResult<User> userResult) {
						LinkHelper.showHome(thisInstance);
					}

					@Override
					public void onFail(String msg) {
						// The posted event reaches this activity's own onEvent, which clears the
						// stored credentials before home opens.
						if (eventBus != null) {
							eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGOUT"));
						}
						LinkHelper.showHome(thisInstance, true);
						finish();
					}

					@Override
					public void onError() {
						// A login error opens home the same way as a failure, but posts no logout
						// event, so the stored credentials stay.
						LinkHelper.showHome(thisInstance, true);
						finish();
					}
				});

				userLoginTask.execute();
			}
		}
	}

	/**
	 * Blanks the stored login and open-account fields, drops the cached user, and resets the push
	 * alias. The result of the alias call is ignored.
	 */
	private void userLogout() {
		((ObteNexApplication) mApplication).setLoginInfo("", "");
		((ObteNexApplication) mApplication).setOpenUserInfo("", "", "");
		((ObteNexApplication) mApplication).setUser(null);

		JPushInterface.setAlias(thisInstance, "", new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		PicassoFactory.getPicasso(mApplication);
		// Cancels any pending image request for adTarget and any delayed link check before the
		// activity is torn down.
		Picasso.with(this).cancelRequest(adTarget);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen re-arms the redirect at the end of the fade.
		isJump = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
