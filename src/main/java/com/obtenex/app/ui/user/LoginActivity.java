/*
 * Login screen with two login paths: phone number plus password, checked on the device and then
 * sent through UserLoginTask, and third-party social login through SocialHelper, which uses the
 * share SDK instance made in preparedCreate. Both paths end in setUserLogin. If the returned user
 * has no phone, it opens phone binding. Otherwise it posts a USER_LOGIN LoginEvent on the default
 * EventBus. Either way the screen then closes. The activity joins the bus in preparedCreate and
 * leaves it in onDestroy, and its own onEvent closes it when a USER_LOGIN event arrives. initData
 * fills in saved credentials from the application object, but only for an account that has no open
 * uid.
 */
package com.obtenex.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.helper.SocialLoginListener;
import com.obtenex.app.task.UserLoginTask;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

/**
 *用户登录页面
 */
public class LoginActivity extends BaseCommonActivity {

    private ImageView btn_back;
    private TextView top_title;
    private Intent curIntent;

    private Button btn_login;
    private EditText et_username;
    private EditText et_password;
    private ImageView clear_username;
    private ImageView clear_password;
    private TextView tv_register;
    private TextView tv_forget_pwd;
    private TextView tv_protocol;
    private ImageView btn_weixin_login;
    private ImageView btn_weibo_login;
    private ImageView btn_qq_login;

    // 用户登录

    private String username;
    private String password;

    /**
     * Social login results come back through onActivityResult, which forwards them here, so this
     * must be set before any social button can be tapped.
     */
    private UMShareAPI mShareAPI = null;

    /**
     * Kept so that onDestroy unregisters the same bus that preparedCreate registered on; the null
     * checks cover use before preparedCreate has run.
     */
    private EventBus eventBus;

    /**
     * Registering here lets onEvent receive USER_LOGIN events, including the one this activity
     * posts from setUserLogin.
     */
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_login);
        mShareAPI = UMShareAPI.get(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /**
     * EventBus finds this handler by its name and the LoginEvent parameter type. A null event or
     * any other action string is ignored.
     */
    public void onEvent(LoginEvent event) {
        if(event != null && "com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CorePreferences.DEBUG("login requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Passing the result on to the share SDK lets the third-party authorization started by
        // socialLogin deliver its outcome; without it the social listener would never be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each cast must match the widget type in user_login; a missing id gives null, and setListener
     * would then fail on that view.
     */
    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);

        btn_login = (Button) findViewById(R.id.btn_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        clear_username = (ImageView) findViewById(R.id.clear_username);
        clear_password = (ImageView) findViewById(R.id.clear_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        btn_weixin_login = (ImageView) findViewById(R.id.btn_weixin_login);
        btn_qq_login = (ImageView) findViewById(R.id.btn_qq_login);
        btn_weibo_login = (ImageView) findViewById(R.id.btn_weibo_login);
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userLogin();
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "phone_register");
                LinkHelper.showUserRegister(LoginActivity.this);
            }
        });
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "phone_forget_pwd");
                LinkHelper.showUserForgetPwd(LoginActivity.this);
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "agreement");
                LinkHelper.launchWebActivity(thisInstance, getResources().getString(
                        R.string.text_user_agreement), "agreement");
            }
        });
        // The three social buttons differ only in the SHARE_MEDIA value and the analytics event
        // id; all share mShareAPI and socialLoginListener.
        btn_weixin_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "weixin_login");
                SocialHelper.getInstance(thisInstance).socialLogin(thisInstance, mShareAPI,
                        SHARE_MEDIA.WEIXIN, socialLoginListener);
            }
        });
        btn_weibo_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "weibo_login");
                SocialHelper.getInstance(thisInstance).socialLogin(thisInstance, mShareAPI,
                        SHARE_MEDIA.SINA, socialLoginListener);
            }
        });
        btn_qq_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "qq_login");
                SocialHelper.getInstance(thisInstance).socialLogin(thisInstance, mShareAPI,
                        SHARE_MEDIA.QQ, socialLoginListener);
            }
        });
        // The clear icon is visible only while the field has text: typing the first character
        // shows it, and deleting the last one hides it.
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clear_username.setVisibility(View.VISIBLE);
                } else {
                    clear_username.setVisibility(View.GONE);
                }
            }
        });
        clear_username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Setting empty text also fires afterTextChanged with length 0, which hides the
                // icon too; the explicit call below does the same directly.
                et_username.setText("");
                clear_username.setVisibility(View.GONE);
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clear_password.setVisibility(View.VISIBLE);
                } else {
                    clear_password.setVisibility(View.GONE);
                }
            }
        });
        clear_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                et_password.setText("");
                clear_password.setVisibility(View.GONE);
            }
        });
    }

    /**
     * curIntent is read here but no other method in this class uses it.
     */
    @Override
    protected void initData() {
        curIntent = getIntent();
        top_title.setText(R.string.text_login);

        String username = ((ObteNexApplication) mApplication).getUsername();
        ((ObteNexApplication) mApplication).getPassword();
        ((ObteNexApplication) mApplication).getOpenSource();
        String open_uid = ((ObteNexApplication) mApplication).getOpenUid();
        // Both fields are filled only when a username is stored and no open uid is. A stored open
        // uid, left by a social login, keeps the fields empty.
        if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(open_uid)) {
            et_username.setText(((ObteNexApplication) mApplication).getUsername());
            et_password.setText(((ObteNexApplication) mApplication).getPassword());
        }
    }

    /**
     * A field initializer, so it exists once the activity is constructed, before setListener hands
     * it to SocialHelper. onComplete calls toString on the user, so the user passed in must not be
     * null.
     */
    private SocialLoginListener socialLoginListener = new SocialLoginListener() {

        @Override
        public void onComplete(User user) {
            CorePreferences.DEBUG("socialLoginListener：" + user.toString());
            setUserLogin(user);
        }
    };

    /**
     * Checks run in order and the first failure shows its toast and stops: empty username, then
     * the phone format check in TextUtil, then empty password. For example, "abc" with any
     * password gets the phone error toast, and no task starts.
     */
    private void userLogin() {
        username = et_username.getText().toString();
        password = et_password.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.text_login_phone_hint);
        } else if (!TextUtil.isMobliePhone(username)) {
            showToast(R.string.text_phone_error_hint);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.text_login_password_hint);
        } else {
            // The button stays disabled while the request is in flight, so repeated taps cannot
            // start a second login. onFail and onError re-enable it. On success the screen
            // finishes, so no reset is needed.
            btn_login.setEnabled(false);
            btn_login.setText(R.string.text_logining);
            // The trimmed-free text read into the username and password fields above is what gets
            // sent; nothing is trimmed or normalized first.
            UserLoginTask userLoginTask = new UserLoginTask(thisInstance, username, password);
            userLoginTask.setOnCompleteExecute(new UserLoginTask.UserLoginOnCompleteExecute() {

                @Override
                public void onComplete(CommonResult<User> userResult) {
                    // setUserLogin dereferences the user at once, so a completed result must carry
                    // non-null result data.
                    setUserLogin(userResult.getResultData());
                }

                @Override
                public void onFail(String msg) {
                    showToast(msg);
                    btn_login.setEnabled(true);
                    btn_login.setText(R.string.text_login);
                }

                @Override
                public void onError() {
                    btn_login.setEnabled(true);
                    btn_login.setText(R.string.text_login);
                }
            });
            userLoginTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Builds the task through setters, adding the open source and open uid that the phone path
     * never sets. Its failure and error callbacks do nothing, so no toast appears and the login
     * button is not touched.
     */
    private void loginTask(String username, String password, String open_source, String open_uid) {
        UserLoginTask userLoginTask = new UserLoginTask(thisInstance);
        userLoginTask.setUsername(username);
        userLoginTask.setPassword(password);
        userLoginTask.setOpen_source(open_source);
        userLoginTask.setOpen_uid(open_uid);
        userLoginTask.setOnCompleteExecute(new UserLoginTask.UserLoginOnCompleteExecute() {

            @Override
            public void onComplete(CommonResult<User> userResult) {
                setUserLogin(userResult.getResultData());
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onError() {

            }
        });
        userLoginTask.executeOnExecutor(CommonAsyncTask.SINGLE_TASK_EXECUTOR);
    }

    /**
     * User id goes to the debug log first; a null user would fail here.
     */
    private void setUserLogin(User user) {
        LogUtils.d("user Login uid:" + user.getId());
        // 需要绑定手机号
        if (TextUtils.isEmpty(user.getPhone())) {
            // The user object is passed to the phone-binding screen and no LoginEvent is posted in
            // this branch, so other subscribers hear of the login only if that screen posts one.
            LinkHelper.showUserPhoneBind(this, user);
            finish();
        } else {
            if(eventBus != null) {
                // This post also reaches this activity's own onEvent, which calls finish as well.
                eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGIN", user));
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering events to, and holding a reference to, the
        // destroyed activity.
        super.onDestroy();
        if(eventBus != null) {
            eventBus.unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
