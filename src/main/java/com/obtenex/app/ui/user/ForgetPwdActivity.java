/*
 * Resets a password. The user enters a phone number, requests a verification code, enters that
 * code (or has it filled in from an incoming SMS) plus a new password, then submits.
 * sendVerifyCode and regSubmit each validate the fields before starting SendAuthCodeTask or
 * ForgetPwdTask. The send-code callback starts a countdown bound to the send button. An
 * SmsObserver on the SMS content URI asks SendMessageUtil to fill et_verify_code whenever the SMS
 * store changes. onDestroy unregisters that observer and cancels the countdown.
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
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.ForgetPwdTask;
import com.obtenex.app.task.SendAuthCodeTask;
import com.obtenex.app.util.MyCountDown;
import com.obtenex.app.util.SendMessageUtil;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseCommonActivity {
	/**
	 * Registered with notifyForDescendants set to true, so changes to message URIs below this one
	 * also reach SmsObserver.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private ImageView btn_back;
	private Button btn_next;
	private Button btn_submit;
	private Button btn_send_code;
	private TextView top_title;
	private ImageView clear_phone;

	private EditText et_phone;
	private EditText et_verify_code;
	private EditText et_password;

	private String phone;
	private String verify_code;
	private String password;

	private MyCountDown myCountDown;// 倒计时

	/**
	 * Milliseconds; with the 1000 ms step passed in sendVerifyCode, this makes 60 one-second
	 * steps.
	 */
	private final static int RETRY_INTERVAL = 60000; // 倒计时

	private SmsObserver smsObserver;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_register);
		// smsHandler is already set here, because field initializers run when the activity object
		// is constructed.
		smsObserver = new SmsObserver(this, smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The registration layout is reused; only the submit button's label is changed for this
		// screen.
		btn_submit.setText(R.string.title_save_forgetPwd);

		clear_phone = (ImageView) findViewById(R.id.clear_phone);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		et_password = (EditText) findViewById(R.id.et_password);
		// Removes whatever observer preparedCreate stored before registering a replacement, so the
		// field holds the registration made here and onDestroy removes that one.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		smsObserver = new SmsObserver(this, smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	@Override
	protected void initData() {
		top_title.setText(R.string.text_forget_password);
	}

	@Override
	protected void onDestroy() {
		// Both are released before super.onDestroy, so the observer stops filling et_verify_code
		// and the countdown tied to btn_send_code is stopped.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendVerifyCode();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				regSubmit();
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the phone field has text; clear_phone's own
				// setText("") also passes through here with length 0.
				if (s.length() > 0) {
					clear_phone.setVisibility(View.VISIBLE);
				} else {
					clear_phone.setVisibility(View.GONE);
				}
			}
		});

		clear_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_phone.setText("");
				clear_phone.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		phone = et_phone.getText().toString();
		// Only the first failing check shows a toast: an empty number gets the entry hint, and a
		// non-empty one that isMobliePhone rejects gets the format hint.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);
		} else if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);
		} else {
			SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(this, phone, 1);
			sendAuthCodeTask.setOnCompleteExecute(new SendAuthCodeTask.SendAuthCodeOnCompleteExecute() {
				@Override
				public void onComplete(CommonResult<String> r) {
					// The result message is shown without checking its content, and a new
					// MyCountDown replaces the field on each send, so onDestroy cancels only the
					// latest one.
					showToast(r.getErrorMsg());
					myCountDown = new MyCountDown(RETRY_INTERVAL, 1000, btn_send_code);
					myCountDown.start();
				}
			});
			sendAuthCodeTask.execute();
		}
	}

	/**
	 * 提交新密码
	 */
	private void regSubmit() {
		phone = et_phone.getText().toString();
		password = et_password.getText().toString();
		verify_code = et_verify_code.getText().toString();

		// The first failed check wins. For example, a valid phone with both code and password
		// empty shows only the verification-code hint.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);
		} else if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);
		} else if (TextUtils.isEmpty(verify_code)) {
			showToast(R.string.text_verify_code_hint);
		} else if (TextUtils.isEmpty(password)) {
			showToast(R.string.text_reg_passwrod_hint);
		} else if (!TextUtil.isVerifyPassWord(password)) {
			showToast(R.string.text_password_error_hint);
		} else {
			// Runs only after all five checks pass, with the values just read from the three
			// fields.
			ForgetPwdTask forgetPwdTask = new ForgetPwdTask(this, R.string.loading, phone, password, verify_code);
			forgetPwdTask.setOnCompleteExecute(new ForgetPwdTask.ForgetPwdOnCompleteExecute() {
				@Override
				public void onComplete(CommonResult<User> r) {
					// Shows the result message and closes the screen without checking the message
					// or the returned User.
					showToast(r.getErrorMsg());
					finish();
				}
			});
			forgetPwdTask.execute();
		}
	}

	/**
	 * 短信监听器
	 * 
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Runs through smsHandler's looper; every change under SMS_INBOX triggers another read
			// into et_verify_code.
			SendMessageUtil.getVerifyCodeFromSms(ForgetPwdActivity.this, et_verify_code);
		}
	}

	// 短信处理
	public Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

}
