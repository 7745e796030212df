/*
 * Lets the logged-in user edit a receiving name, mobile number and address, prefilled from the
 * application's login user, and submits them with UpdateUserInfoTask. initView looks up the views
 * that initData and setListener use, so it must run before both. The save click validates the
 * three fields in turn and only starts the asynchronous task when all pass. A successful result
 * replaces the stored user and closes the screen.
 */
package com.obtenex.app.ui.user;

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
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.UpdateUserInfoTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置收货信息
 */
public class UserReceiveInfoActivity extends BaseCommonActivity {

	private TextView top_title;
	private ImageView btn_back;
	private Button btn_save;
	private EditText et_phone;
	private EditText et_name;
	private EditText et_address;

	private String phone;
	private String realname;
	private String address;

	private User curUser;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, or its findViewById lookups find nothing.
		setContentView(R.layout.user_receive_info);

	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);

		// The save button uses the btn_submit id in this layout.
		btn_save = (Button) findViewById(R.id.btn_submit);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	@Override
	protected void initData() {

		top_title.setText(R.string.title_receive_title);

		initUserInfo();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveSubmit();
			}
		});
		et_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/*
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// The cast requires the application to be ObteNexApplication. With no login user the three
		// fields stay as the layout leaves them.
		curUser = ((ObteNexApplication) mApplication).getLoginUser();
		if (curUser != null) {
			et_name.setText(curUser.getAddress_realname());
			et_phone.setText(curUser.getAddress_mobile());
			et_address.setText(curUser.getAddress_address());
		}
	}

	/*
	 * 点击保存
	 */
	private void saveSubmit() {
		// The values are kept in fields, so they hold the last text read on save.
		phone = et_phone.getText().toString();
		realname = et_name.getText().toString();
		address = et_address.getText().toString();
		// Checks run in order: phone empty, phone format, name, address. Only the first failure
		// shows a toast, so a blank phone and a blank name show just the phone hint.
		// TextUtils.isEmpty only rejects null or zero length, so text of only spaces passes.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.text_register_phone_hint);

		} else if (!TextUtil.isMobliePhone(phone)) {
			showToast(R.string.text_phone_error_hint);

		} else if (TextUtils.isEmpty(realname)) {
			showToast(R.string.title_receive_name_hint);

		} else if (TextUtils.isEmpty(address)) {
			showToast(R.string.title_receive_address_hint);
		} else {

			UpdateUserInfoTask updateTask = new UpdateUserInfoTask(thisInstance,
					true);
			// The keys use the same address_ names as the User getters that prefill the form.
			Map<String, String> params = new HashMap<String, String>();
			params.put("address_realname", realname);
			params.put("address_mobile", phone);
			params.put("address_address", address);
			updateTask.setParams(params);
			updateTask
					.setOnFinishExecute(new UpdateUserInfoTask.UpdateTaskOnFinishExecute() {

						// The application-held user is replaced with the returned one, so later
						// reads of getLoginUser see the new address.
						@Override
						public void onSuccess(CommonResult<User> result) {
							((ObteNexApplication) mApplication).setUser(result
									.getResultData());
							// The message shown on success is the result's errorMsg text.
							showToast(result.getErrorMsg());
							finish();
						}

						@Override
						public void onError() {

						}

					});
			// Submission is asynchronous. On error the callback does nothing, so the screen stays
			// open with the typed values.
			updateTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
