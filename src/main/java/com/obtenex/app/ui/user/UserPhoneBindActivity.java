/*
 * Links a third-party account to a phone number: the user enters a phone number, requests an SMS
 * code, types or auto-fills the code, and submits both with the stored open_source and open_uid.
 * Text watchers turn the send and bind buttons on and off. A content observer on the SMS provider
 * fills in the code field. A successful bind call stores the returned user in the application and
 * posts a login event; backing out through the back button clears all login, push and chat state
 * instead. The observer, the event bus registration and the countdown all live until onDestroy
 * releases them.
 */
package com.obtenex.app.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.MessageEvent;
import com.obtenex.app.task.CheckPhoneTask;
import com.obtenex.app.task.SendAuthCodeTask;
import com.obtenex.app.task.UserBindPhoneTask;
import com.obtenex.app.util.MyCountDown;
import com.obtenex.app.util.SendMessageUtil;
import com.obtenex.timchat.model.FriendshipInfo;
import com.obtenex.timchat.model.GroupInfo;
import com.obtenex.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用户第三方平台授权绑定手机注册
 */
public class UserPhoneBindActivity extends BaseCommonActivity{
	
	private EventBus eventBus;
	/**
	 * Watched with descendants included, so a change under any sub-path of the SMS provider fires
	 * the observer.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	
	private TextView btn_back,top_title;
	private EditText et_phone, et_verify_code;
	private String phone, verify_code;
	private Button btn_send_code, btn_bind_phone;
	private MyCountDown myCountDown;
	private SmsObserver smsObserver;
	/**
	 * Account from the third-party login, passed in as the "user" extra; its open_source and
	 * open_uid are sent with the bind request and then stored with the login.
	 */
	private User tempUser;

	/**
	 * The handler is created with the thread that builds the activity, so SmsObserver callbacks
	 * run there and can touch et_verify_code; the handler itself ignores messages.
	 */
	@SuppressLint("HandlerLeak")
	public Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {}
	};	
	/**
	 * 验证码重发间隔60秒
	 */
	static final private int RETRY_INTERVAL = 60000;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_phone_bind);
		
		smsObserver=new SmsObserver(this, smsHandler);
		// Registered before the views are bound; onChange can still reach et_verify_code only once
		// initView has assigned it.
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		
		eventBus = EventBus.getDefault();
		eventBus.register(this);
		
	}
	
	@Override
	protected void initView() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);	
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
		
		// Registers again only if no observer exists yet, so preparedCreate's observer is not
		// registered twice.
		if (smsObserver == null) {
			smsObserver=new SmsObserver(this, smsHandler);
			getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		}
		
		// Both buttons start disabled; the text watchers below are the only code that turns them
		// on.
		btn_send_code.setEnabled(false);
		btn_bind_phone.setEnabled(false);
	}

	@Override
	protected void initData() {
		top_title.setText(R.string.text_user_phone_bind);	
		if(getIntent().getExtras() != null){
			tempUser = (User) getIntent().getExtras().get("user");
		}
	}
	
	//登录事件回调
	public void onEvent(LoginEvent loginEvent){}

	/**
	 * Posts an unread count of 0 and a logout event first, then wipes every stored login and
	 * open-user field, sets the push alias to "", ends the chat session and closes the screen.
	 */
	private void userLogOut(){
		if(eventBus != null){
			eventBus.post(new MessageEvent("com.obtenex.app.action.UNREADNUM_REFRESH", 0));
			eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGOUT"));
		}		
		((ObteNexApplication)mApplication).clearUser();
		((ObteNexApplication)mApplication).setLoginInfo("", "");
		((ObteNexApplication)mApplication).setOpenUserInfo("", "", "");
		((ObteNexApplication)mApplication).clearUserId();
		((ObteNexApplication)mApplication).clearUserToken();
		((ObteNexApplication)mApplication).setUser(null);		
		//清除推送设置的别名
		JPushInterface.setAlias(thisInstance, "", new TagAliasCallback() {			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {				
			}
		});		
		//清除聊天信息
		userChatOut();			
		finish();
	}
	//聊天退出
	private void userChatOut(){		
		//登出
		TlsBusiness.logout(UserInfo.getInstance().getId());		
		//清除缓存用户信息
		UserInfo.getInstance().setId(null);		
		//清除消息事件
		com.tencent.qcloud.presentation.event.MessageEvent.getInstance().clear();		
		//清除好友关系链
		FriendshipInfo.getInstance().clear();		
		//清除群关系链
		GroupInfo.getInstance().clear();
	}
	
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				userLogOut();
			}
		});		
		et_phone.addTextChangedListener(new TextWatcher() {
			private CharSequence curPhone;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				curPhone = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				// A valid number enables sending only; an invalid one also disables binding, so a
				// code cannot be submitted against a number that is not valid.
				if(TextUtil.isMobliePhone(s.toString())){
					btn_send_code.setEnabled(true);
				}else{
					btn_send_code.setEnabled(false);
					btn_bind_phone.setEnabled(false);
				}
			}
		});
		et_verify_code.addTextChangedListener(new TextWatcher() {
			private CharSequence curCode;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				curCode = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Binding is enabled at exactly 4 characters; 3 or 5 characters disable it. Only
				// this watcher enables the bind button.
				if(s.toString().length() == 4){
					btn_bind_phone.setEnabled(true);
				}else{
					btn_bind_phone.setEnabled(false);
				}
			}
		});
		btn_send_code.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendVerifyCode();
			}
		});
		btn_bind_phone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
	}
	
	/**
	 * Sends a code only after CheckPhoneTask reports the number as unregistered; onExist does
	 * nothing, so a registered number gets no code.
	 */
	private void verifyPhone(){
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);
			return;
		}
		if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);
			return;
		}
		//检查手机号是否已经注册
		CheckPhoneTask checkPhoneTask = new CheckPhoneTask(this, phone);
		checkPhoneTask.setListener(new CheckPhoneTask.CheckPhoneListener() {			
			@Override
			public void onNoExist() {
				sendVerifyCode();
			}
			@Override
			public void onExist() {}
		});
		checkPhoneTask.execute();
	}
	
	/**
	 * Repeats the phone check and requires a non-empty code before sending phone, authcode,
	 * open_source and open_uid to UserBindPhoneTask.
	 */
	private void saveUserInfo(){
		phone = et_phone.getText().toString();
		verify_code = et_verify_code.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);
			return;
		}
		if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);
			return;
		}
		
		if(TextUtils.isEmpty(verify_code)){
			showToast(R.string.text_verify_code_hint);
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("authcode", verify_code);
		params.put("open_source", tempUser.getOpen_source());
		params.put("open_uid", tempUser.getOpen_uid());
		UserBindPhoneTask userBindPhoneTask = new UserBindPhoneTask(UserPhoneBindActivity.this, params);
		userBindPhoneTask.setOnCompleteExecute(new UserBindPhoneTask.UserBindOnCompleteExecute() {			
			@Override
			public void onComplete(CommonResult<User> r) {
				// If logging the success event throws, the error event is logged instead, and the
				// login below still runs.
				try {
					MobclickAgent.onEvent(thisInstance, "social_bind_success");
				} catch (Exception e) {
					MobclickAgent.onEvent(thisInstance, "social_bind_error");
				}
				// Runs on every completion, passing whatever result data the task returned, then
				// shows the task's message.
				setUserLogin(phone, tempUser.getOpen_source(), tempUser.getOpen_uid(), r.getResultData());
				showToast(r.getErrorMsg());
			}
		});	
		userBindPhoneTask.execute();
	}
	
	private void sendVerifyCode(){
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);
			return;
		}
		if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);
			return;
		}
		// A new countdown is started on each tap, before the send task runs, with btn_send_code
		// handed to it.
		myCountDown = new MyCountDown(RETRY_INTERVAL, 1000, btn_send_code);
		myCountDown.start();
		SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(UserPhoneBindActivity.this, phone);
		sendAuthCodeTask.setOnCompleteExecute(new SendAuthCodeTask.SendAuthCodeOnCompleteExecute() {			
			@Override
			public void onComplete(CommonResult<String> r) {
				ActivityUtil.showToast(UserPhoneBindActivity.this, r.getErrorMsg());
			}
		});
		sendAuthCodeTask.execute();
	}

	//监听短信变化，自动填写验证码
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler){
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange){
			super.onChange(selfChange);
			// Each change in the SMS provider asks SendMessageUtil to take a code from the
			// messages and write it into et_verify_code; that write fires the code watcher, so a
			// 4-character code enables binding.
			SendMessageUtil.getVerifyCodeFromSms(UserPhoneBindActivity.this, et_verify_code);
		}
	}
	
	/**
	 * Stores the user and the phone with the open identity, posts the login event carrying the
	 * user, then closes the screen.
	 */
	private void setUserLogin(String phone, String open_source, String open_uid, User user){
		((ObteNexApplication)mApplication).setUser(user);
		((ObteNexApplication)mApplication).setOpenUserInfo(phone, open_source, open_uid);
		if(eventBus != null){
			eventBus.post(new LoginEvent("com.obtenex.app.action.USER_LOGIN", user));
		}
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        if (eventBus != null) {
        	eventBus.unregister(this);
        }
        // Unregistered and nulled here so SMS changes stop reaching a destroyed activity.
        if (smsObserver != null) {
        	getContentResolver().unregisterContentObserver(smsObserver);
        	smsObserver = null;
        }
        // Cancels only the most recent countdown; earlier ones are no longer referenced.
        if (myCountDown != null) {
        	myCountDown.cancel();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the back key without calling the superclass, so leaving the screen
		// goes through btn_back and userLogOut.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
