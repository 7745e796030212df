/*
 * Shows a user's profile and, when that user is the logged-in one, lets each field be edited
 * through input dialogs, choice dialogs, fragments or picker activities. Every edit becomes one or
 * more key/value pairs sent by UpdateUserInfoTask. A successful save stores the returned user in
 * curUser and in the application, redraws the screen and broadcasts the USER_REFRESH action, which
 * this activity also receives while it is registered. The avatar goes from gallery or camera,
 * through a crop into one fixed temp file, and is then shown and uploaded. Interest tags are
 * cached in the application and fetched only when that cache is empty.
 */
package com.obtenex.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.action.ActionTag;
import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.image.CacheUtil;
import com.android.core.util.ActivityUtil;
import com.android.core.util.FileUtil;
import com.android.core.util.IntentUtil;
import com.android.core.util.TextUtil;
import com.android.core.util.UploadPicUtil;
import com.android.core.view.CircleImageView;
import com.android.core.view.Switch;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.GetInterestTagTask;
import com.obtenex.app.task.UpdateUserInfoTask;
import com.obtenex.app.ui.fragment.CategoryChooseFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人信息
 */
public class UserInfoActivity extends BaseCommonActivity {

	private ImageView btn_back; // 返回
	private TextView top_title; // 标题

	// 信息类目
	private View view_avatar, view_nickname, view_sex, view_hobby, view_city,
			view_org, view_contact, view_contact_open, address_view;
	// 用户信息
	private CircleImageView iv_avatar;
	private TextView tv_nickname, tv_sex, tv_hobby, tv_city, tv_org,
			tv_contact, tv_honor, tv_register_time, tv_address;

	// 手机号码
	private TextView tv_phone;
	// 更多按钮
	private ImageView iv_more_arrow[] = new ImageView[6], iv_more_phone;
	// 绑定手机按钮
	private Button btn_bind;
	private Switch switch_contact_open;
	private CategoryChooseFragment categoryChooseFragment;
	private UserReceiveInfoFragment userReceiveInfoFragment;
	/**
	 * The user on screen: read from the intent in initData and replaced by the result of each
	 * successful save, so dialogs prefill from and errors redraw to the last saved values.
	 */
	private User curUser;

	/**
	 * Set only in initData, by comparing the passed user's id with the login user's id. It
	 * controls the avatar row, phone privacy, the contact switch and whether refresh broadcasts
	 * are acted on.
	 */
	private boolean isMe = false;

	// 上传头像设置
	private String tempFileName;
	/**
	 * The avatar.jpg in the app temp path, built in initData. The camera writes to it, the crop
	 * reads it and writes back to it, and the upload sends it.
	 */
	private File tempfile;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_info);
		// Unregistered in onDestroy. refreshUserInfo sends this same action, so this activity also
		// gets its own updates.
		registerReceiver(mUserRefreshReceiver, new IntentFilter(
				"com.obtenex.app.action.USER_REFRESH"));
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.title_user_info);

		view_avatar = findViewById(R.id.view_avatar);
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_org = (TextView) findViewById(R.id.tv_org);
		// 联系方式
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_more_phone = (ImageView) findViewById(R.id.iv_more_phone);

		btn_bind = (Button) findViewById(R.id.btn_bind);

		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_honor = (TextView) findViewById(R.id.tv_honor);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_register_time = (TextView) findViewById(R.id.tv_register_time);
		switch_contact_open = (Switch) findViewById(R.id.switch_contact_open);
		address_view = findViewById(R.id.address_view);

		view_nickname = findViewById(R.id.view_nickname);
		view_sex = findViewById(R.id.view_sex);
		view_hobby = findViewById(R.id.view_hobby);
		view_city = findViewById(R.id.view_city);
		view_org = findViewById(R.id.view_org);
		view_contact = findViewById(R.id.view_contact);
		view_contact_open = findViewById(R.id.view_contact_open);

		// Built here, unlike categoryChooseFragment, which waits for the interest tags; so
		// address_view can use it without a null check.
		initUserReceiveFragment();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "user_avatar_change");
				// The chosen or captured image comes back in onActivityResult under one of the
				// ActionTag photo request codes.
				LinkHelper.showPickImage(thisInstance, tempfile, 0);
			}
		});

		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showUserPhoneBind(thisInstance,
						((ObteNexApplication) mApplication).getLoginUser());
			}
		});

	}

	// 上传用户信息成功后，重新刷新用户数据
	private void initUserInfo() {
		// 初始化用户信息
		refreshUI(((ObteNexApplication) mApplication).getLoginUser());
	}

	/**
	 * curUser is set first so later dialogs and error redraws use the saved values. The broadcast
	 * makes every registered receiver, including this activity when isMe, redraw from the
	 * application's login user.
	 */
	private void refreshUserInfo(User user) {
		curUser = user;
		refreshUI(user);
		((ObteNexApplication) mApplication).setUser(user);

		Intent intent = new Intent("com.obtenex.app.action.USER_REFRESH");
		intent.putExtra("user", user);
		sendBroadcast(intent);
	}

	// 更新用户信息
	private void saveUserInfo(final String key, final String value) {
		// Single-field save. On error the screen is redrawn from curUser, so a value changed on
		// screen but rejected is replaced by the last saved one.
		UpdateUserInfoTask updateTask = new UpdateUserInfoTask(this, true);
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		updateTask.setParams(params);
		updateTask
				.setOnFinishExecute(new UpdateUserInfoTask.UpdateTaskOnFinishExecute() {

					@Override
					public void onSuccess(CommonResult<User> cs) {
						refreshUserInfo(cs.getResultData());
					}

					@Override
					public void onError() {
						refreshUI(curUser);
					}
				});
		updateTask.execute();
	}

	/**
	 * Multi-field save used for the city pair and the receive-address form; on error nothing is
	 * redrawn.
	 */
	private void saveUserInfo(Map<String, String> params) {
		UpdateUserInfoTask updateTask = new UpdateUserInfoTask(this, true);
		updateTask.setParams(params);
		updateTask
				.setOnFinishExecute(new UpdateUserInfoTask.UpdateTaskOnFinishExecute() {

					@Override
					public void onSuccess(CommonResult<User> cs) {
						refreshUserInfo(cs.getResultData());
					}

					@Override
					public void onError() {

					}
				});
		updateTask.execute();
	}

	/**
	 * 用户设置相关监听
	 */
	private void setUserEditListener() {
		// Runs from refreshUI on each redraw of the login user's own profile. setOnClickListener
		// replaces the earlier listener rather than adding another.
		view_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtil.inputTextBox(UserInfoActivity.this,
						R.string.text_change_nickname,
						curUser.getNickname(),
						curUser.getNickname(),
						12,
						InputType.TYPE_CLASS_TEXT,
						new ActivityUtil.InputTextBoxOnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, EditText oween_name) {
								saveUserInfo("nickname", oween_name.getText()
										.toString());
							}
						});
			}
		});

		view_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String sex_array[] = getResources().getStringArray(
						R.array.sex_choose);
				ActivityUtil.showSingleChooseDialog(UserInfoActivity.this,
						R.string.text_change_sex, sex_array,
						new ActivityUtil.ItemDialogOnChooseListener() {
							@Override
							public void onChoose(DialogInterface dialog,
									int which) {
								// which is an index into sex_array. The chosen label text itself,
								// not the index, is sent as "sex".
								String sex = sex_array[which];
								saveUserInfo("sex", sex);
							}
						});
			}
		});

		view_org.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.inputTextBox(UserInfoActivity.this,
						R.string.text_change_sign, "sign", curUser.getSign(),
						16, InputType.TYPE_CLASS_TEXT,
						new ActivityUtil.InputTextBoxOnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, EditText et_group_name) {
								saveUserInfo("sign", et_group_name.getText()
										.toString());
							}
						});
			}
		});

		view_hobby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Null until the interest tags are available. If loading them fails, this row does
				// nothing. isAdded stops a second show while the dialog is up.
				if (categoryChooseFragment != null && !categoryChooseFragment.isAdded()) {
					// Tags are kept as one string. TextUtil turns them into a list for
					// preselection, and listToString joins the new choice back for saving.
					List<String> chooseCate = TextUtil
							.StringToList(curUser.getTags());
					categoryChooseFragment.setChooseCate(chooseCate);
					categoryChooseFragment.show(getFragmentManager(),
							"choose_category");
				}
			}
		});

		view_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 30 is the request code handled by the case 30 branch in onActivityResult.
				LinkHelper
						.showCityActivity(UserInfoActivity.this,
								30);
			}
		});

		view_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtil.inputTextBox(UserInfoActivity.this,
						R.string.text_change_contact_weixin, "weixin",
						curUser.getWeixin(), 16, InputType.TYPE_CLASS_TEXT,
						new ActivityUtil.InputTextBoxOnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, EditText et_group_name) {
								saveUserInfo("weixin", et_group_name.getText()
										.toString());
							}
						});
			}
		});

		address_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fresh curUser is passed on each open so the form shows the latest saved address.
				if (!userReceiveInfoFragment.isAdded()) {
					userReceiveInfoFragment.setUser(curUser);
					userReceiveInfoFragment.show(getFragmentManager(),
							"update_user_receiveinfo");
				}
			}
		});
		switch_contact_open
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Switch switchView, boolean isChecked) {
						// 1 显示联系方式 2 隐藏联系方式
						saveUserInfo("is_private", isChecked ? "1" : "2");
					}
				});
	}

	@Override
	protected void initData() {
		// The profile to show comes as the "user" extra.
		if (getIntent().getExtras() != null) {
			curUser = (User) getIntent().getExtras().get("user");
		}
		if (curUser != null) {
			User loginUser = ((ObteNexApplication) mApplication).getLoginUser();
			// curUser.getId() must be non-null here, since equals is called on it.
			if (loginUser != null && curUser.getId().equals(loginUser.getId())) {
				isMe = true;
			}
			refreshUI(curUser);
		} else {
			// finish() does not end this method, so the tag loading and temp file setup below
			// still run.
			showToast(R.string.text_user_nothing);
			finish();
		}

		initInterestTag();

		tempFileName = CorePreferences.getAppTmpSDPath() + "/avatar.jpg";
		tempfile = new File(tempFileName);
	}

	// 初始化配置兴趣标签
	private void initChooseFragment() {
		categoryChooseFragment = new CategoryChooseFragment();
		categoryChooseFragment
				.setCategoryList(((ObteNexApplication) mApplication).getInterestTag());
		categoryChooseFragment
				.setOnCallBack(new CategoryChooseFragment.ChooseOnCallBack() {
					@Override
					public void onCallBack(List<String> chooseCate) {
						// A null list from the chooser sends an empty string, which clears the
						// saved tags.
						String userTags = "";
						// 保存用户兴趣爱好
						if (chooseCate != null) {
							userTags = TextUtil.listToString(chooseCate);
						}
						saveUserInfo("tags", userTags);
					}
				});
	}

	private void initUserReceiveFragment() {
		userReceiveInfoFragment = new UserReceiveInfoFragment();
		userReceiveInfoFragment
				.setOnCallBack(new UserReceiveInfoFragment.UpdateReceiveInfoOnCallBack() {
					@Override
					public void onCallBack(Map<String, String> params) {
						saveUserInfo(params);
					}
				});
	}

	// 监听用户信息刷新
	private BroadcastReceiver mUserRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the viewer's own profile follows broadcasts. It redraws from the application's
			// login user, which refreshUserInfo sets before sending.
			if (isMe && intent.getAction().equals(
					"com.obtenex.app.action.USER_REFRESH")) {
				initUserInfo();
			}
		}
	};

	// 判断是否为当前用户，初始设置
	private void userCanEdit() {
		// 设置用户相关信息监听
		setUserEditListener();
	}

	private void refreshUI(final User user) {
		User loginUser = ((ObteNexApplication) mApplication).getLoginUser();
		// Edit listeners depend on this id comparison on every redraw, not on isMe.
		if (loginUser != null && user.getId().equals(loginUser.getId())) {
			userCanEdit();
		}
		// 显示用户信息
		setImage(iv_avatar,
				user.getAvatar(),
				R.drawable.ic_default_avatar,
				1,
				ImageView.ScaleType.CENTER_CROP);
		// String concatenation turns a null field into the text "null" rather than an empty label.
		tv_nickname.setText("" + user.getNickname());
		tv_sex.setText("" + user.getSex());
		tv_hobby.setText("" + user.getTags());
		tv_city.setText("" + user.getCity_name());
		tv_org.setText("" + user.getSign());

		if (isMe) {
			// 是自己，显示头像栏
			view_avatar.setVisibility(View.VISIBLE);
		} else {
			// 判断是否有编辑权限，限制功能点的可见和不可见
			view_avatar.setVisibility(View.GONE);
		}

		// 微信账号可见
		tv_contact.setText("" + user.getWeixin());
		// Example: is_private 2 on someone else's profile shows the secret text. is_private 1, or
		// the own profile, shows the number.
		if (user.getIs_private() == 2 && !isMe) {
			// 手机号码保密
			tv_phone.setText(R.string.text_secret);
		} else {
			// 显示手机号码
			tv_phone.setText("" + user.getPhone());
			if (isMe) {
				iv_more_phone.setVisibility(View.GONE);
				// Own profile with no phone shows the bind button in place of the number and the
				// privacy switch.
				if (TextUtils.isEmpty(user.getPhone())) {
					// 未绑定
					btn_bind.setVisibility(View.VISIBLE);
					tv_phone.setVisibility(View.GONE);
					switch_contact_open.setVisibility(View.GONE);
				} else {
					// 已绑定
					btn_bind.setVisibility(View.GONE);
					tv_phone.setVisibility(View.VISIBLE);
					switch_contact_open.setVisibility(View.VISIBLE);
				}
			} else {
				// 他人：隐藏开关，点击号码可拨号
				switch_contact_open.setVisibility(View.GONE);
				iv_more_phone.setVisibility(View.VISIBLE);
				// Both the number and its arrow open the dialer with this user's phone.
				tv_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(IntentUtil.getDialIntent(user.getPhone()));
					}
				});
				iv_more_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(IntentUtil.getDialIntent(user.getPhone()));
					}
				});
			}
		}

		if (isMe) {
			// 手机绑定开关设置
			switch_contact_open.setChecked(user.getIs_private() == 1 ? true
					: false);
			tv_contact.setText("" + user.getWeixin());
		} else {
			// On others' profiles, the copy-on-tap listener is attached only when there is a
			// WeChat id. The formatted string result is not used.
			if (!TextUtils.isEmpty(user.getWeixin())) {
				// 点击复制微信号
				getResources().getString(R.string.text_weixin_copy,
						user.getWeixin());
				tv_contact.setText("" + user.getWeixin());
				tv_contact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextUtil.copy(thisInstance, user.getWeixin());
						showToast(R.string.text_copy_weixin);
					}
				});
			}
		}

		// 判断荣誉值
		if (user.getReliable_red_count() > 0) {
			// Shown only for a positive count; for example, 3 is shown as "+3".
			tv_honor.setText("+" + user.getReliable_red_count());
			tv_honor.setVisibility(View.VISIBLE);
		}
		tv_register_time.setText(user.getAdd_time());
		// The receive address appears only when its mobile is set: name, four spaces, mobile, then
		// the address on a new line.
		if (!TextUtils.isEmpty(user.getAddress_mobile())) {
			tv_address.setText(user.getAddress_realname()
					+ "    "
					+ user.getAddress_mobile()
					+ "\n"
					+ user.getAddress_address());
		}
	}

	// 读取兴趣标签
	private void initInterestTag() {
		List<Category> cates = ((ObteNexApplication) mApplication).getInterestTag();
		// Tags are fetched once into the application cache. The chooser is built only after they
		// exist, on both branches.
		if (cates == null || cates.size() == 0) {
			GetInterestTagTask getCategoryTask = new GetInterestTagTask(
					thisInstance);
			getCategoryTask
					.setOnCompleteExecute(new GetInterestTagTask.GetInterestTagOnCompleteExecute() {
						@Override
						public void onComplete(CommonListResult<Category> cs) {
							((ObteNexApplication) mApplication).setInterestTag(cs
									.getResultData());
							initChooseFragment();
						}

						@Override
						public void onFail() {
							showToast(R.string.text_tag_load_errro);
						}
					});
			getCategoryTask.execute();
		} else {
			initChooseFragment();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUserRefreshReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode) {
			case ActionTag.PHOTO_IMAGE_REQUEST_CODE:
				// A picked image is cropped into tempfile.
				if (resultCode == RESULT_OK) {
					// 选取图片后进行裁剪
					UploadPicUtil.startAvatarZoom(this, data.getData(),
							Uri.fromFile(tempfile));
				}
				break;
			case ActionTag.PHOTO_CAMERA_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					// The camera wrote tempfile, and the crop then reads and writes that same
					// file. This happens only when the SD card is mounted.
					if (FileUtil.isSDCARDMounted()) {
						UploadPicUtil.startAvatarZoom(this,
								Uri.fromFile(tempfile), Uri.fromFile(tempfile));
					}
				}
				break;
			case ActionTag.PHOTO_RESULT_REQUEST_CODE:
				// The crop result is gated on data being non-null rather than on resultCode.
				if (data != null) {
					saveImageToView(iv_avatar, tempfile);
				}
				break;
			case ActionTag.PHOTO_SELECT_PIC_KITKAT:
				// Same crop as for a picked image, but gated on data instead of resultCode.
				if (data != null) {
					UploadPicUtil.startAvatarZoom(this, data.getData(),
							Uri.fromFile(tempfile));
				}
				break;
			// City picker result from view_city. The area id becomes city_id, and its parent id
			// becomes province_id.
			case 30:
				if (resultCode == RESULT_OK) {
					AreaInfo chooseArea = (AreaInfo) data.getExtras().get(
							"choose_area");
					if (chooseArea != null) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("city_id", chooseArea.getArea_id());
						params.put("province_id", chooseArea.getParent_id());

						saveUserInfo(params);
					}
				}
				break;
		}
		// The parent handler runs after each case, including unmatched codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The local file is shown at once, then uploaded. No finish callback is set, so curUser and
	 * the application's user are not replaced on this path.
	 */
	private void saveImageToView(final ImageView imageview, File tempfile) {
		CacheUtil.setCacheImage(thisInstance,
				imageview,
				tempfile,
				R.drawable.ic_default_avatar);
		try {
			UpdateUserInfoTask updateTask = new UpdateUserInfoTask(thisInstance,
					true);
			updateTask.setAvatar(tempfile);
			updateTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
