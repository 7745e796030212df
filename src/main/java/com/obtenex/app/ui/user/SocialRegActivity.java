/*
 * Finishes sign-up after a social login; the social profile arrives as the intent extra "user",
 * and the screen finishes at once if it is missing. The screen moves between panels. The phone
 * panel runs CheckPhoneTask: a registered number opens the password panel, where BindUserTask
 * links the social profile to that account, and a new number opens the code panel and sends a
 * code. From the code panel, UserRegisterTask creates an account from the phone, password, code
 * and profile. Both outcomes store the user in the application, broadcast the USER_LOGIN action
 * with the user attached, and call setChatLogin. The phone field set in the first step is reused
 * by every later request.
 */
package com.obtenex.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.BindUserTask;
import com.obtenex.app.task.CheckPhoneTask;
import com.obtenex.app.task.SendAuthCodeTask;
import com.obtenex.app.task.UserRegisterTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.MyCountDown;
import com.obtenex.app.util.SendMessageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class SocialRegActivity extends BaseCommonActivity {

    /**
     * Countdown length in milliseconds; with the 1000 ms tick below the button counts 60 ticks.
     */
    private static final int RETRY_INTERVAL = 60000;

    private ImageView btn_back;
    private TextView top_title;
    private CircularImage iv_avatar;
    private TextView tv_nickname, tv_reg_hint, tv_forget_pwd;

    /**
     * Step panels: verifyPhone hides view_social_phone and shows either the password panel or the
     * code panel, depending on whether the number is already registered.
     */
    private View view_social_phone, view_social_password, view_social_verifycode, view_social_userinfo;
    private Button btn_verify_phone, btn_verify_pwd, btn_send_code, btn_verify_code;
	private EditText et_phone, et_verify_password, et_verify_code, et_password, et_confirm_password;
    /**
     * Copied from the inputs when each action starts; phone is set by verifyPhone and
     * sendVerifyCode, then read by verifyPassword and saveUserInfo.
     */
    private String phone,verify_password,verify_code,password,confirm_password;
    private MyCountDown myCountDown;
    private SmsObserver smsObserver;
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Social profile from the launching intent. The bind and register requests take open_source,
     * open_uid, nickname and avatar from it.
     */
    private User tempUser;

    public Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_social_reg);
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);// 注册短信变化监听
    }

    /**
     * The observer and countdown are released before super.onDestroy; myCountDown is null unless
     * sendVerifyCode passed validation.
     */
    @Override
    protected void onDestroy() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (myCountDown != null) {
            myCountDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_reg_hint = (TextView) findViewById(R.id.tv_reg_hint);

        view_social_phone = findViewById(R.id.view_social_phone);
        btn_verify_phone = (Button) findViewById(R.id.btn_verify_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);

        view_social_password = findViewById(R.id.view_social_password);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_verify_pwd = (Button) findViewById(R.id.btn_verify_pwd);
        et_verify_password = (EditText) findViewById(R.id.et_verify_password);

        view_social_verifycode = findViewById(R.id.view_social_verifycode);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
        et_password = (EditText) findViewById(R.id.et_password);

        // preparedCreate has already registered an observer, so it is unregistered before the
        // replacement is made; only one observer stays registered at a time.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);// 注册短信变化监听
    }

    @Override
    protected void initData() {
        top_title.setText(R.string.text_social_reg);
        // The extra is cast to User, so the sender must put a User under the key "user".
        if(getIntent().getExtras() != null){
            tempUser = (User) getIntent().getExtras().get("user");
        }
        if(tempUser != null){

            // The title is picked by comparing open_source with SHARE_MEDIA names for WeChat, QQ
            // and Sina; any other source keeps the generic title set above.
            if(tempUser.getOpen_source().equals(SHARE_MEDIA.WEIXIN.toString())){
                top_title.setText(R.string.text_social_reg_weixin);
            }else if(tempUser.getOpen_source().equals(SHARE_MEDIA.QQ.toString())){
                top_title.setText(R.string.text_social_reg_qq);
            }else if(tempUser.getOpen_source().equals(SHARE_MEDIA.SINA.toString())){
                top_title.setText(R.string.text_social_reg_sina);
            }

            tv_nickname.setText(tempUser.getNickname());
            setImage(iv_avatar, tempUser.getAvatar(), R.drawable.ic_default_avatar, 4, ImageView.ScaleType.CENTER_CROP);
        }else{
            // Without a profile, none of the later requests could be built, so the screen shows an
            // error and closes.
            showToast(R.string.umeng_getuserinfo_error);
            finish();
        }
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_verify_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone();
            }
        });

        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHelper.showUserForgetPwd(thisInstance);
            }
        });

        btn_verify_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPassword();
            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });

        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        });
    }

    /**
     * Same phone checks as the other steps. The server answer decides the branch: onNoExist leads
     * to a new account with a code, and onExist leads to binding an existing account with its
     * password.
     */
    private void verifyPhone(){
        phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast(R.string.text_register_phone_hint);
        }else if(!TextUtil.isMobliePhone(phone)){
            showToast(R.string.text_phone_error_hint);
        }else{
            CheckPhoneTask checkPhoneTask = new CheckPhoneTask(thisInstance, phone);
            checkPhoneTask.setListener(new CheckPhoneTask.CheckPhoneListener() {
                @Override
                public void onNoExist() {
                    view_social_phone.setVisibility(View.GONE);
                    view_social_verifycode.setVisibility(View.VISIBLE);
                    tv_reg_hint.setText(R.string.umeng_reg_noexist_hint);
                    // sendVerifyCode reads et_phone again; the phone panel is hidden by now, so it
                    // gets the number that was just checked.
                    sendVerifyCode();
                }

                @Override
                public void onExist() {
                    view_social_phone.setVisibility(View.GONE);
                    view_social_password.setVisibility(View.VISIBLE);
                    tv_reg_hint.setText(R.string.umeng_reg_exist_hint);
                }
            });
            checkPhoneTask.execute();
        }
    }

    /**
     * The password must be non-empty and pass isVerifyPassWord before BindUserTask runs. On
     * success, setUserLogin stores the phone with this password. On error, only the password field
     * is cleared, so the user can retry on the same panel.
     */
    private void verifyPassword(){
        verify_password = et_verify_password.getText().toString();
        if(TextUtils.isEmpty(verify_password)){
            showToast(R.string.text_verify_pwd_hint);
        }else if(!TextUtil.isVerifyPassWord(verify_password)){
            showToast(R.string.text_password_error_hint);
        }else{
            BindUserTask bindUserTask = new BindUserTask(thisInstance);
            // This bind request also sends sex and city from the profile, which the register
            // requests in this class do not send.
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", verify_password);
            params.put("open_source", tempUser.getOpen_source());
            params.put("open_uid", tempUser.getOpen_uid());
            params.put("nickname", tempUser.getNickname());
            params.put("avatar", tempUser.getAvatar());
            params.put("sex", tempUser.getSex());
            params.put("city", tempUser.getCity_name());
            bindUserTask.setParams(params);
            bindUserTask.setListener(new BindUserTask.BindUserListener() {
                @Override
                public void onSuccess(CommonResult<User> result) {
                    setUserLogin(phone, verify_password, result.getResultData());
                }

                @Override
                public void onError() {
                    et_verify_password.setText("");
                }
            });
            bindUserTask.execute();
        }
    }

    private void verifyCode(){
        verify_code = et_verify_code.getText().toString();
        if(TextUtils.isEmpty(verify_code)){
            showToast(R.string.text_verify_code_hint);
        }
    }

    /**
     * Only checks that the code and password are non-empty. The analytics name follows the channel
     * pattern: channel "abc" gives "social_reg_abc", and an exception gives "social_reg_error".
     * The four-argument setUserLogin then stores the phone and open identity instead of the
     * password.
     */
    private void saveUserInfo(){
        password = et_password.getText().toString();
        verify_code = et_verify_code.getText().toString();
        if(TextUtils.isEmpty(verify_code)){
            showToast(R.string.text_verify_code_hint);
        }else if(TextUtils.isEmpty(password)){
            showToast(R.string.text_reg_passwrod_hint);
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", password);
            params.put("authcode", verify_code);
            params.put("open_source", tempUser.getOpen_source());
            params.put("open_uid", tempUser.getOpen_uid());
            params.put("nickname", tempUser.getNickname());
            params.put("avatar", tempUser.getAvatar());
            UserRegisterTask userRegisterTask = new UserRegisterTask(thisInstance, params);
            userRegisterTask.setOnCompleteExecute(new UserRegisterTask.UserRegisterOnCompleteExecute() {
                @Override
                public void onComplete(CommonResult<User> result) {
                    try {
                        String channel_source = mApplication.getAppMetaValueByKey("UMENG_CHANNEL");
                        MobclickAgent.onEvent(thisInstance, "social_reg_" + channel_source);
                    } catch (Exception e) {
                        MobclickAgent.onEvent(thisInstance, "social_reg_error");
                    }
                    setUserLogin(phone, tempUser.getOpen_source(), tempUser.getOpen_uid(), result.getResultData());
                    showToast(result.getErrorMsg());
                }
            });
            userRegisterTask.execute();
        }
    }

    private void savePassword(){
        password = et_password.getText().toString();
        verify_code = et_verify_code.getText().toString();
        confirm_password = et_confirm_password.getText().toString();
        if(TextUtils.isEmpty(password)){
            showToast(R.string.text_reg_passwrod_hint);
        }else if(TextUtils.isEmpty(confirm_password)){
            showToast(R.string.text_reg_confirm_password_hint);
        }else if(!TextUtil.isVerifyPassWord(password)){
            showToast(R.string.text_password_error_hint);
        }else if(!password.equals(confirm_password)){
            showToast(R.string.text_confirm_password_error_hint);
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", password);
            params.put("authcode", verify_code);
            params.put("open_source", tempUser.getOpen_source());
            params.put("open_uid", tempUser.getOpen_uid());
            params.put("nickname", tempUser.getNickname());
            params.put("avatar", tempUser.getAvatar());
            UserRegisterTask userRegisterTask = new UserRegisterTask(thisInstance, params);
            userRegisterTask.setOnCompleteExecute(new UserRegisterTask.UserRegisterOnCompleteExecute() {
                @Override
                public void onComplete(CommonResult<User> result) {
                    try {
                        String channel_source = mApplication.getAppMetaValueByKey("UMENG_CHANNEL");
                        MobclickAgent.onEvent(thisInstance, "social_reg_" + channel_source);
                    } catch (Exception e) {
                        MobclickAgent.onEvent(thisInstance, "social_reg_error");
                    }
                    setUserLogin(phone, tempUser.getOpen_source(), tempUser.getOpen_uid(), result.getResultData());
                    showToast(result.getErrorMsg());
                }
            });
            userRegisterTask.execute();
        }
    }

    /**
     * Validates the number itself, so it works both from the send button and from verifyPhone. The
     * countdown starts before the request is sent, so it runs whatever the request returns; a
     * repeat tap replaces myCountDown.
     */
    private void sendVerifyCode(){
        phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast(R.string.text_register_phone_hint);
        }else if(!TextUtil.isMobliePhone(phone)){
            showToast(R.string.text_phone_error_hint);
        }else{
            //短信验证码倒计时
            myCountDown = new MyCountDown(RETRY_INTERVAL, 1000, btn_send_code);
            myCountDown.start();

            SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(thisInstance, phone);
            sendAuthCodeTask.setOnCompleteExecute(new SendAuthCodeTask.SendAuthCodeOnCompleteExecute() {
                @Override
                public void onComplete(CommonResult<String> result) {
                    ActivityUtil.showToast(thisInstance, result.getErrorMsg());
                }
            });
            sendAuthCodeTask.execute();
        }
    }

    /**
     * Overload for the bind path; it saves phone and password through setLoginInfo. Both overloads
     * broadcast the same action with the user as the "user" extra, then call setChatLogin.
     */
    private void setUserLogin(final String phone, final String password, User user){
        ((ObteNexApplication)mApplication).setUser(user);
        ((ObteNexApplication)mApplication).setLoginInfo(phone, password);
        //发送用户登陆广播
        Intent intent = new Intent("com.obtenex.app.action.USER_LOGIN");
        intent.putExtra("user", user);
        sendBroadcast(intent);
        setChatLogin(user);
    }

    /**
     * Overload for the new-account path; it saves the phone, open_source and open_uid through
     * setOpenUserInfo instead of a password.
     */
    private void setUserLogin(String phone, String open_source, String open_uid, User user){
        ((ObteNexApplication)mApplication).setUser(user);
        ((ObteNexApplication)mApplication).setOpenUserInfo(phone, open_source, open_uid);
        //发送用户登陆广播
        Intent intent = new Intent("com.obtenex.app.action.USER_LOGIN");
        intent.putExtra("user", user);
        sendBroadcast(intent);
        setChatLogin(user);
    }

    private void setChatLogin(User user){
    }

    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Fires on every change under the SMS URI and hands the code field to SendMessageUtil,
            // through the Handler given at construction.
            SendMessageUtil.getVerifyCodeFromSms(thisInstance, et_verify_code);
        }



    }

}
