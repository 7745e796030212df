/*
 * Phone-number sign-up screen: the user types a number, asks for an SMS code, and submits number,
 * code and password to create an account. A code request first runs CheckPhoneTask, and
 * SendAuthCodeTask is started only from its onNoExist callback; a completed send starts a
 * countdown on the send button. A content observer on the SMS provider passes the code field to
 * SendMessageUtil on every SMS change. After registration, setLogin stores the user and
 * credentials in the application, posts a LoginEvent on the default EventBus, logs an analytics
 * event and closes the screen. onDestroy releases the bus, the observer and the countdown.
 */
package com.obtenex.app.ui.user;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.CheckPhoneTask;
import com.obtenex.app.task.SendAuthCodeTask;
import com.obtenex.app.task.UserRegisterTask;
import com.obtenex.app.util.MyCountDown;
import com.obtenex.app.util.SendMessageUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseCommonActivity {

    /**
     * Countdown length in milliseconds for MyCountDown; with the 1000 ms tick used below that is
     * 60 ticks.
     */
    private static final int RETRY_INTERVAL = 60000;

    private ImageView btn_back;
    private TextView top_title;
    private Button btn_send_code, btn_next, btn_submit;

    private ImageView clear_phone;
	private EditText et_phone, et_verify_code, et_password;
    /**
     * Copied from the edit texts at the start of each action; setLogin reads phone and password
     * from these fields, so they hold whatever regSubmit last read.
     */
    private String phone,verify_code,password;

    private MyCountDown myCountDown;
    private SmsObserver smsObserver;
    /**
     * Root of the SMS content provider; it is registered with notifyForDescendants set to true, so
     * a change to any message below this URI reaches the observer.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private EventBus eventBus;

    /**
     * SmsObserver dispatches onChange through this Handler, so the callback runs on the looper of
     * the thread that built the activity.
     */
    public Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Each registration made here has a matching unregister call in onDestroy.
     */
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_register);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);// 注册短信变化监听
    }

    /**
     * With greenrobot EventBus 2, register(this) needs at least one public onEvent method, so this
     * handler lets the register call in preparedCreate succeed; it also receives the LoginEvent
     * that setLogin posts.
     */
    public void onEvent(LoginEvent loginEvent) {

    }

    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        clear_phone = (ImageView) findViewById(R.id.clear_phone);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_password = (EditText) findViewById(R.id.et_password);

        // The observer normally already exists from preparedCreate; this branch registers one only
        // when none was made, so no second observer is added.
        if(smsObserver == null){
            smsObserver = new SmsObserver(this, smsHandler);
            getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);// 注册短信变化监听
        }
    }

    @Override
    protected void initData() {
        top_title.setText(R.string.text_register);
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the clear icon, and an empty field hides it, including
                // after the clear button empties it.
                if(s.length() > 0){
                    clear_phone.setVisibility(View.VISIBLE);
                }else{
                    clear_phone.setVisibility(View.GONE);
                }
            }
        });

        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_phone.setText("");
                clear_phone.setVisibility(View.GONE);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regSubmit();
            }
        });
    }

    /**
     * Validation stops at the first failure: an empty field shows the phone hint, and a number
     * rejected by isMobliePhone shows the format error. Only a valid number reaches the server
     * check.
     */
    private void getVerifyCode(){
        phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast(R.string.text_register_phone_hint);
        }else if(!TextUtil.isMobliePhone(phone)){
            showToast(R.string.text_phone_error_hint);
        }else{
            CheckPhoneTask checkPhoneTask = new CheckPhoneTask(RegisterActivity.this, phone);
            checkPhoneTask.setListener(new CheckPhoneTask.CheckPhoneListener() {
                @Override
                public void onNoExist() {
                    // sendVerifyCode reuses the phone field stored above rather than reading the
                    // input again.
                    sendVerifyCode();
                }

                @Override
                public void onExist() {
                    showToast(R.string.text_reg_phone_exist);
                }
            });
            checkPhoneTask.execute();
        }
    }

    /**
     * The countdown and the toast run only inside onComplete, after the task reports back. The
     * toast shows the message text carried by the result, and each completion replaces myCountDown
     * with a new countdown.
     */
    private void sendVerifyCode(){
        SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(RegisterActivity.this, phone);
        sendAuthCodeTask.setOnCompleteExecute(new SendAuthCodeTask.SendAuthCodeOnCompleteExecute() {
            @Override
            public void onComplete(CommonResult<String> result) {
                //验证码倒计时
                myCountDown = new MyCountDown(RETRY_INTERVAL, 1000, btn_send_code);
                myCountDown.start();
                ActivityUtil.showToast(RegisterActivity.this, result.getErrorMsg());
            }
        });
        sendAuthCodeTask.execute();
    }

    private void regStepOne(){
        phone = et_phone.getText().toString();
        verify_code = et_verify_code.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast(R.string.text_register_phone_hint);
        }else if(!TextUtil.isMobliePhone(phone)){
            showToast(R.string.text_phone_error_hint);
        }else if(TextUtils.isEmpty(verify_code)){
            showToast(R.string.text_verify_code_hint);
        }else{
            CheckPhoneTask checkPhoneTask = new CheckPhoneTask(RegisterActivity.this, phone);
            checkPhoneTask.setListener(new CheckPhoneTask.CheckPhoneListener() {
                @Override
                public void onNoExist() {

                }

                @Override
                public void onExist() {
                    showToast(R.string.text_reg_phone_exist);
                }
            });
            checkPhoneTask.execute();
        }
    }

    /**
     * Checks run in order: empty phone, phone format, empty code, empty password, password format.
     * For example, a valid number with code "1234" and an empty password stops at the password
     * hint toast. Only when every check passes does UserRegisterTask run, and its result data goes
     * to setLogin.
     */
    private void regSubmit(){
        phone = et_phone.getText().toString();
        password = et_password.getText().toString();
        verify_code = et_verify_code.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showToast(R.string.text_register_phone_hint);
        }else if(!TextUtil.isMobliePhone(phone)){
            showToast(R.string.text_phone_error_hint);
        }else if(TextUtils.isEmpty(verify_code)){
            showToast(R.string.text_verify_code_hint);
        }else if(TextUtils.isEmpty(password)){
            showToast(R.string.text_reg_passwrod_hint);
        }else if(!TextUtil.isVerifyPassWord(password)){
            showToast(R.string.text_password_error_hint);
        }else{
            UserRegisterTask userRegisterTask = new UserRegisterTask(RegisterActivity.this, phone, password, verify_code);
            userRegisterTask.setOnCompleteExecute(new UserRegisterTask.UserRegisterOnCompleteExecute() {
                @Override
                public void onComplete(CommonResult<User> result) {
                    setLogin(result.getResultData());
                }
            });
            userRegisterTask.execute();
        }
    }

    /**
     * Calls cleanAllFile before setUser and setLoginInfo, and takes the phone and password saved
     * by regSubmit. The event name is built from the UMENG_CHANNEL meta value: channel "abc" gives
     * "phone_reg_abc". Any exception while reading that value logs "phone_reg_error" instead.
     * finish comes last, after the event is posted.
     */
    private void setLogin(User user){
        ((ObteNexApplication)mApplication).cleanAllFile();
        ((ObteNexApplication)mApplication).setUser(user);
        ((ObteNexApplication)mApplication).setLoginInfo(phone, password);
        if(eventBus != null){
            eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGIN", user));
        }
        try {
            String channel_source = mApplication.getAppMetaValueByKey("UMENG_CHANNEL");
            MobclickAgent.onEvent(thisInstance, "phone_reg_" + channel_source);
        } catch (Exception e) {
            MobclickAgent.onEvent(thisInstance, "phone_reg_error");
        }
        finish();
    }

    /**
     * Only the handler reaches ContentObserver; the Context argument is not stored.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on every change under the SMS URI, not just when a new message arrives, and
            // hands this activity and the code field to SendMessageUtil.
            SendMessageUtil.getVerifyCodeFromSms(RegisterActivity.this, et_verify_code);
        }



    }

    /**
     * The null checks matter because myCountDown exists only after a code request has completed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(eventBus != null){
            eventBus.unregister(this);
        }
        if(smsObserver != null){
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if(myCountDown != null){
            myCountDown.cancel();
        }
    }
}
