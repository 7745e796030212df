/*
 * Shows the deposit for one auction item and lets the user confirm a receiving address and pay it.
 * initData reads the "id" extra and loads the deposit through GetDepositInfoTask, and refreshUI
 * then fills the amount and, when the profile has one, the saved address. The submit button needs
 * a non-empty address label, then sets up PayFragment with the deposit's amount and name and shows
 * it as a dialog. Third-party payment returns through onActivityResult, balance payment through a
 * callback, and both success paths post a DepositEvent on the default EventBus and close the
 * screen.
 */
package com.obtenex.app.ui.auction;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.pingplusplus.android.PingppLog;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Deposit;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.DepositEvent;
import com.obtenex.app.task.GetDepositInfoTask;
import com.obtenex.app.task.UpdateUserInfoTask;
import com.obtenex.app.ui.fragment.pay.PayFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class AuctionDepositActivity extends BaseCommonActivity {
	
	/**
	 * Request code for the payment activity started in onThirdPayAfter; onActivityResult acts only
	 * on results carrying this code.
	 */
	private static final int REQUEST_CODE_PAYMENT = 2;
	/**
	 * Deposit id read from the launching intent's "id" extra and passed to GetDepositInfoTask.
	 */
	private String id;
	private TextView top_title;
	private TextView btn_right;
	private ImageView iv_back;
	
	private View view_receipt;
	private TextView tv_receipt_name;
	private TextView tv_receipt_phone;
	private TextView tv_receipt_address;
	
	private TextView tv_deposit_amount;
	private Button btn_submit;

	private EventBus eventBus;

	/**
	 * Taken from the application at start and replaced after a successful address save; refreshUI
	 * calls its getters without a null check, so it must be set before a deposit arrives.
	 */
	private User curUser;
	/**
	 * Set by refreshUI, possibly to null; while it is null the submit button opens no payment
	 * dialog.
	 */
	private Deposit curDeposit;

	/**
	 * Last address map accepted from the receive-info dialog; it is written only in that callback.
	 */
	Map<String, String> addressParams = null;

	private PayFragment payFragment;
	private UserReceiveInfoFragment userReceiveInfoFragment;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_deposit);
		// Registering here must be paired with the unregister in onDestroy, or the bus keeps a
		// reference to the finished activity.
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	@Override
	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		btn_right = (TextView) findViewById(R.id.btn_right);
		iv_back = (ImageView) findViewById(R.id.btn_back);

		top_title.setText(R.string.title_auction_deposit);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.text_rule);
		view_receipt = (View) findViewById(R.id.view_receipt);
		tv_receipt_name = (TextView) findViewById(R.id.tv_receipt_name);
		tv_receipt_phone = (TextView) findViewById(R.id.tv_receipt_phone);
		tv_receipt_address = (TextView) findViewById(R.id.tv_receipt_address);
		tv_deposit_amount = (TextView) findViewById(R.id.tv_deposit_amount);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		// Both dialogs are built here because the view_receipt click handler uses
		// userReceiveInfoFragment without a null check.
		initUserReceiveFragment();
		initPayFragment();
		PingppLog.DEBUG = false;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		curUser = ((ObteNexApplication) mApplication).getLoginUser();
		// Asynchronous; success goes to refreshUI, while an error shows a toast and closes the
		// screen.
		getDepositInfo(id);
	}
	/**
	 * EventBus 2 looks up methods named onEvent on register, and throws if the class has none, so
	 * this subscriber must exist even with an empty body.
	 */
	public void onEvent(DepositEvent event) {

	}

	// 第三方支付注册
	private void initPayFragment() {
		payFragment = PayFragment.newInstance();
		payFragment.setOnCallBack(new PayFragment.PayCallBack() {

			@Override
			public void onPayBefore() {
			}

			@Override
			public void onThirdPayAfter(String data) {

				// Opens the app's own WXPayEntryActivity by explicit component name, passing the
				// charge data under the Ping++ PaymentActivity extra key; its result returns with
				// REQUEST_CODE_PAYMENT.
				Intent intent = new Intent();
				String packageName = thisInstance.getPackageName();

				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);

				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}

			@Override
			public void onBalancePayAfter() {
				// Balance payment finishes without another activity, so success is reported
				// straight away.
				showPaySuccess();
			}

			@Override
			public void onPayError(String msg) {
			}

			@Override
			public void onPayCancel() {
				// A cancel only closes the dialog; the user stays on this screen and can submit
				// again.
				hidePayDialog();
			}
		});
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		view_receipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isAdded guard stops a second tap from showing a dialog fragment that is
				// already attached.
				if(!userReceiveInfoFragment.isAdded()){
					userReceiveInfoFragment.show(getFragmentManager(),"update_user_receiveinfo");
				}
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address label is the gate: it is filled either by refreshUI from the profile
				// or by the receive-info callback.
				if (TextUtils.isEmpty(tv_receipt_address.getText().toString())) {
					showToast(R.string.title_receive_hint);
				} else {
					MobclickAgent.onEvent(thisInstance, "deposit_pay");
					if (payFragment == null) {
						LogUtils.d("payFragment is null");
						initPayFragment();
					}
					if (curDeposit != null) {
						// Order type 2 with the deposit's amount, and its name used as the order
						// number, configure the payment for this deposit.
						payFragment.setOrder_type(2);
						payFragment.setOrder_amount(curDeposit.getAmount());
						payFragment.setOrder_sn(curDeposit.getName());
						if (!payFragment.isAdded()) {
							payFragment.show(thisInstance.getFragmentManager(),
									"pay_dialog");
						}
					}
				}
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "help_auction");
				LinkHelper.launchWebActivity(thisInstance, getResources()
						.getString(R.string.text_auction_help), "help_auction");
				
			}
		});
	}

	private void initUserReceiveFragment() {
		 userReceiveInfoFragment = new UserReceiveInfoFragment();
		 userReceiveInfoFragment.setOnCallBack(new UserReceiveInfoFragment.UpdateReceiveInfoOnCallBack() {
			
			@Override
			public void onCallBack(Map<String, String> params) {
				// Only a map with a non-empty address is accepted; it is sent to the server and
				// shown at once, without waiting for the save to finish.
				if (!TextUtils.isEmpty(params.get("address_address"))) {
					
					saveUserInfo(params);
					
					addressParams = params;
					tv_receipt_name.setText(params.get("address_realname")+"");
					tv_receipt_phone.setText(params.get("address_mobile")+"");
					tv_receipt_address.setText(params.get("address_address")+"");
				}
			}
		});
	}

	private void getDepositInfo(String id) {
		GetDepositInfoTask getDepositInfoTask = new GetDepositInfoTask(
				thisInstance, id);
		getDepositInfoTask
				.setOnFinishExecute(new GetDepositInfoTask.GetDepositInfoTaskOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<Deposit> cs) {
						refreshUI(cs.getResultData());
					}

					@Override
					public void onError() {
						showToast(R.string.text_order_error);
						finish();
					}
				});
		getDepositInfoTask.execute();
	}

	private void refreshUI(Deposit deposit) {
		curDeposit = deposit;
		if(deposit != null){
			// Prefills only when the profile has a saved address; otherwise the labels stay empty
			// and submit shows the address hint.
			if (!TextUtils.isEmpty(curUser.getAddress_address())) {
				tv_receipt_name.setText(curUser.getAddress_realname() + "");
				tv_receipt_phone.setText(curUser.getAddress_mobile() + "");
				tv_receipt_address.setText(curUser.getAddress_address() + "");
			}
			tv_deposit_amount.setText(CommonUtil.formatPrice(deposit.getAmount()));
		}
	}

	private void hidePayDialog() {
		// Dismisses only while attached and resumed, so a callback arriving when the dialog is not
		// showing only logs.
		if (payFragment != null && payFragment.isAdded()
				&& payFragment.isResumed()) {
			payFragment.dismiss();
		} else {
			LogUtils.d("payFragment no add");
		}
	}
	private void saveUserInfo(Map<String, String> params) {
		UpdateUserInfoTask updateTask = new UpdateUserInfoTask(thisInstance);
		updateTask.setParams(params);
		updateTask.setOnFinishExecute(new UpdateUserInfoTask.UpdateTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<User> cs) {
				// The server's copy of the user becomes the login user, and a USER_REFRESH
				// broadcast carries it to any listening screen.
				curUser = cs.getResultData();
				((ObteNexApplication) mApplication).setUser(curUser);
				Intent intent = new Intent(
						"com.obtenex.app.action.USER_REFRESH");
				intent.putExtra("user", curUser);
				sendBroadcast(intent);
			}

			@Override
			public void onError() {
			}
		});
		updateTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:"
				+ resultCode);
		switch (requestCode) {
		case REQUEST_CODE_PAYMENT:
			// Results without data or not RESULT_OK are ignored; "pay_result" then selects
			// success, cancel, or any other value as an error.
			if (data != null && resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); 
				String extraMsg = data.getExtras().getString("extra_msg"); 
				if (result.equals("success")) {
					showPaySuccess();
				} else if (result.equals("cancel")) {
					showToast(R.string.text_pay_cancel);
					showPayError();
				} else {
					showToast(R.string.text_pay_error);
					showPayError();
				}
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPaySuccess() {
		if (eventBus != null) {
			// Posted before finish so subscribers hear of the paid deposit while this screen
			// closes.
			eventBus.post(new DepositEvent(
					"com.obtenex.app.action.DEPOSIT_PAY_SUCCESS"));
		}
		showToast(R.string.text_deposit_pay_success);
		finish();
	}

	private void showPayError() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register in preparedCreate.
		if (eventBus != null)
			eventBus.unregister(this);
	}
	
}
