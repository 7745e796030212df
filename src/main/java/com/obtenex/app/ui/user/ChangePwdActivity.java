/*
 * Lets the signed-in user change the password. Pressing the modify button checks the three fields
 * in order, and only when every check passes does it run a ChangePwdTask with the username held by
 * the application. When the task completes, the application's stored user and login details are
 * replaced with the returned user and the new password. The message from the result is shown and
 * the screen closes.
 */
package com.obtenex.app.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.ChangePwdTask;

public class ChangePwdActivity extends BaseCommonActivity {


    private ImageView btn_back ;
    private TextView  top_title;
    private EditText et_old_pwd,et_new_pwd,et_new_again_pwd;
    private Button btn_modify;
    /**
     * Package-private fields, refilled from the views on every press of the modify button.
     */
    String old_pwd,new_pwd,new_again_pwd,username;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.user_change_pwd);
    }

    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_again_pwd = (EditText) findViewById(R.id.et_new_again_pwd);
        btn_modify = (Button) findViewById(R.id.btn_modify);
    }

    @Override
    protected void initData() {
        top_title.setText(R.string.modify_password);

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_modify();
            }
        });
    }

    private void btn_modify() {
        old_pwd = et_old_pwd.getText().toString();
        new_pwd = et_new_pwd.getText().toString();
        new_again_pwd = et_new_again_pwd.getText().toString();
        // Only the first failing check shows a toast. For example, if the new password passes
        // TextUtil.isVerifyPassWord but the confirmation differs from it, as "abc124" against
        // "abc123", the mismatch toast is shown and no task runs.
        if (TextUtils.isEmpty(old_pwd)) {
            showToast(R.string.input_old_password);
        } else if (TextUtils.isEmpty(new_pwd)) {
            showToast(R.string.input_new_password);
        } else if (!TextUtil.isVerifyPassWord(new_pwd)) {
            showToast(R.string.text_password_error_hint);
        } else if (TextUtils.isEmpty(new_again_pwd)) {
            showToast(R.string.inputagain_new_password);
        } else if (!new_pwd.equals(new_again_pwd)) {
            showToast(R.string.text_confirm_password_error_hint);
        } else {
            // The username comes from the application at submit time, not from any field on this
            // screen.
            username = ((ObteNexApplication) mApplication).getUsername();
            ChangePwdTask changePwdTask = new ChangePwdTask(this, R.string.loading, username,old_pwd, new_pwd);
    		changePwdTask.setOnCompleteExecute(new ChangePwdTask.ChangePwdOnCompleteExecute() {
    			@Override
    			public void onComplete(CommonResult<User> r) {
					// The returned user replaces the application's stored user, and the login info
					// is rewritten with that user's phone and new_pwd so the saved credentials
					// follow the change.
					User user = r.getResultData();	
					((ObteNexApplication) mApplication).setUser(user);
					((ObteNexApplication) mApplication).setLoginInfo(user.getPhone(), new_pwd);
					// getErrorMsg supplies the result's message, and it is shown on this
					// completion path before the screen closes.
					showToast(r.getErrorMsg());
					finish();
    			}
    		});
    		changePwdTask.execute();
        }
    }

}
