/*
 * Loads one order by the intent's id and, if its status is 0, lets the user set a delivery address
 * and remark and confirm it; any other status closes this screen and opens the order detail
 * instead. Confirming sends status "1", the remark and an address through UpdateOrderTask, and on
 * success opens PayFragment with the loaded order's id, total and serial. A third-party charge is
 * started as an activity for REQUEST_CODE_PAYMENT and read back in onActivityResult, while balance
 * payment succeeds at once. Success finishes the screen and opens the bought-orders list with 2,
 * other endings with 1. The activity registers on EventBus in preparedCreate and unregisters in
 * onDestroy.
 */
package com.obtenex.app.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.pingplusplus.android.PingppLog;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.task.GetOrderInfoTask;
import com.obtenex.app.task.UpdateOrderTask;
import com.obtenex.app.task.UpdateUserInfoTask;
import com.obtenex.app.ui.fragment.pay.PayFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单Activity
 */
public class OrderConfirmActivity extends BaseCommonActivity {

	/**
	 * Request code for the payment activity launched from either PayFragment callback set;
	 * onActivityResult handles only this code.
	 */
	private static final int REQUEST_CODE_PAYMENT = 2;

	private ImageView iv_topic_pic;
	private TextView tv_topic_nickname;
	private TextView tv_topic_content;
	private EditText et_remark;

	private TextView tv_order_num;

	private TextView tv_seller_info;
	private TextView tv_address;
	private TextView tv_auction_post_price;
	private TextView tv_auction_amount_price;
	private TextView tv_order_amount;

	private TextView tv_explain;

	private TextView tv_order_price;
	private ImageView iv_cut_price;
	private ImageView iv_add_price;

	private View view_address;
	private View view_topic;
	private View view_alert;
	private View view_seller;
	private View view_confirm;
	private View view_explain, order_status_view, payprice_view;

	private Button btn_submit;
	private Button btn_pay;
	private Button btn_cancel;
	private Button btn_edit;

	private ImageView cb_pay_alipay;
	private ImageView cb_pay_weixin;

	private TextView top_title;
	private TextView btn_right;
	private ImageView iv_back;
	/**
	 * Read from the intent extra "type" (default 1); address editing is allowed only when it is 1,
	 * and it is passed on when redirecting to the order detail.
	 */
	private int type = 1;
	/**
	 * Quantity shown in tv_order_num; starts at 1, the minus button refuses to go below the
	 * displayed "1", and the plus button has no upper limit.
	 */
	private int buyNum = 1;

	/**
	 * Set by refreshUI; btn_submit stays disabled until refreshUI sees status 0, so the submit
	 * handler reads this only after a load.
	 */
	private Order curOrder;
	/**
	 * Order id from the intent; saveOrderInfo adds it to the update parameters.
	 */
	private String id;// 订单的id
	/**
	 * Logged-in user from the application, replaced by the server result after saveUserInfo
	 * succeeds.
	 */
	private User curUser;

	/**
	 * Created in initView with initPayFragment's callbacks, then replaced in refreshUI by
	 * initPayDialog's; saveOrderInfo shows whichever instance is current.
	 */
	private PayFragment payFragment;

	private UserReceiveInfoFragment userReceiveInfoFragment;
	
	private EventBus eventBus;
	/**
	 * Address last chosen in the receive-info fragment; orderConfirm prefers it over the user's
	 * profile address.
	 */
	Map<String, String> addressParams=null;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_confirm);
		eventBus = EventBus.getDefault();
		// Paired with the unregister in onDestroy.
		eventBus.register(this);
	}

	@Override
	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		btn_right = (TextView) findViewById(R.id.btn_right);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		top_title.setText(R.string.title_order_confirm);

		iv_topic_pic = (ImageView) findViewById(R.id.iv_topic_pic);
		tv_topic_nickname = (TextView) findViewById(R.id.tv_topic_nickname);
		tv_topic_content = (TextView) findViewById(R.id.tv_topic_content);

		tv_explain = (TextView) findViewById(R.id.tv_explain);

		tv_seller_info = (TextView) findViewById(R.id.tv_seller_info);
		// 地址
		view_address = findViewById(R.id.view_address);
		view_topic = findViewById(R.id.view_topic);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_auction_post_price = (TextView) findViewById(R.id.tv_auction_post_price);
		tv_auction_amount_price = (TextView) findViewById(R.id.tv_auction_amount_price);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		tv_order_price = (TextView) findViewById(R.id.tv_order_price);

		order_status_view = findViewById(R.id.order_status_view);
		payprice_view = findViewById(R.id.payprice_view);

		view_explain = findViewById(R.id.view_explain);

		view_alert = findViewById(R.id.view_alert);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_edit = (Button) findViewById(R.id.btn_edit);

		cb_pay_alipay = (ImageView) findViewById(R.id.cb_pay_alipay);
		cb_pay_weixin = (ImageView) findViewById(R.id.cb_pay_weixin);

		cb_pay_alipay.setSelected(true);
		cb_pay_weixin.setSelected(false);

		view_seller = findViewById(R.id.view_seller);
		view_confirm = findViewById(R.id.view_confirm);

		et_remark = (EditText) findViewById(R.id.et_remark);
		iv_cut_price = (ImageView) findViewById(R.id.iv_cut_price);
		iv_add_price = (ImageView) findViewById(R.id.iv_add_price);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);

		// Kept disabled until refreshUI loads an order whose status is 0.
		btn_submit.setEnabled(false);
		initUserReceiveFragment();
		initPayFragment();
		// Turns off debug logging of the Ping++ payment SDK.
		PingppLog.DEBUG = false;
	}

	@Override
	protected void initData() {

		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 1);

		curUser = ((ObteNexApplication) mApplication).getLoginUser();

		// With no id, only a toast is shown: the screen stays open, nothing loads and submit stays
		// disabled.
		if (!TextUtils.isEmpty(id)) {
			getOrderInfo(id);
		} else {
			showToast(R.string.text_order_error);
		}
	}

	public void onEvent(OrderEvent event){
		
	}
	@Override
	protected void setListener() {
		// 返回按钮点击后关闭界面
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		view_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isAdded check stops a quick double tap from showing the fragment twice;
				// addresses are editable only when type is 1.
				if (!userReceiveInfoFragment.isAdded() && type == 1) {
					userReceiveInfoFragment.setOrder(curOrder);
					userReceiveInfoFragment.show(getFragmentManager(), "update_user_receiveinfo");
				}
			}
		});
		view_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "trade_waring");
				showTradeWaringDialog();
			}
		});

		iv_cut_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lower bound is checked against the displayed text, e.g. 3 → 2 → 1, after
				// which taps show the minimum-number toast.
				if ("1".equals(tv_order_num.getText())) {
					showToast(R.string.text_number_min_error);
				} else {
					buyNum--;
					tv_order_num.setText(buyNum + "");
				}
			}
		});
		iv_add_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNum++;
				tv_order_num.setText(buyNum + "");
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The address text is filled by refreshUI or the receive-info callback; while it
				// is empty only a hint toast appears.
				if (TextUtils.isEmpty(tv_address.getText().toString())) {
					showToast(R.string.title_receive_hint);
				} else {
					MobclickAgent.onEvent(thisInstance, "order_confirm");
					// Only an unconfirmed order (status 0) is sent for confirmation.
					if (curOrder.getStatus() == 0) {
						orderConfirm(curOrder);
					}

				}

			}
		});

	}

	private void initUserReceiveFragment() {
		userReceiveInfoFragment = new UserReceiveInfoFragment();
		userReceiveInfoFragment.setOnCallBack(new UserReceiveInfoFragment.UpdateReceiveInfoOnCallBack() {

			@Override
			public void onCallBack(Map<String, String> userReceiveInfo) {

				// An empty address is ignored; otherwise it is saved to the profile, kept for
				// orderConfirm, and shown as realname, four spaces, mobile, a newline, then the
				// address.
				if (!TextUtils.isEmpty(userReceiveInfo.get("address_address"))) {
					saveUserInfo(userReceiveInfo);
					addressParams=userReceiveInfo;
					tv_address.setText(userReceiveInfo.get("address_realname") + "    " + userReceiveInfo.get("address_mobile") + "\n"
							+ userReceiveInfo.get("address_address"));
				}

			}
		});

	}

	private void initPayFragment() {
		payFragment = PayFragment.newInstance();
		payFragment.setOnCallBack(new PayFragment.PayCallBack() {
			@Override
			public void onPayBefore() {
			}

			@Override
			public void onThirdPayAfter(String data) {
				// Starts WXPayEntryActivity in this app's own package by component name, passing
				// the charge data under the Ping++ charge extra; the outcome comes back to
				// onActivityResult.
				Intent intent = new Intent();
				String packageName = thisInstance.getPackageName();
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}

			@Override
			public void onBalancePayAfter() {
				showPaySuccess();
			}

			@Override
			public void onPayError(String error) {
			}

			@Override
			public void onPayCancel() {
				hidePayDialog();
			}
		});
	}

	private void getOrderInfo(String id) {
		GetOrderInfoTask getOrderInfoTask = new GetOrderInfoTask(thisInstance, id);
		getOrderInfoTask.setOnFinishExecute(new GetOrderInfoTask.GetOrderInfoTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Order> response) {
				// Any status other than 0 finishes this screen and opens the order detail for the
				// returned id; finish does not stop the launch that follows it.
				if (response.getResultData().getStatus() != 0) {
					finish();
					LinkHelper.showOrderDetail(thisInstance, response.getResultData().getId(), type);
				} else {
					refreshUI(response.getResultData());
				}
			}

			@Override
			public void onError() {
				// A failed load shows an error toast and closes the screen.
				showToast(R.string.text_order_error);
				finish();
			}

		});
		getOrderInfoTask.execute();
	}

	private void initPayDialog() {
		// Replaces the PayFragment created in initView: here payment start disables submit, and
		// both errors and cancel end the screen through showPayOver.
		payFragment = PayFragment.newInstance();

		payFragment.setOnCallBack(new PayFragment.PayCallBack() {
			@Override
			public void onPayBefore() {
				btn_submit.setEnabled(false);
			}

			@Override
			public void onThirdPayAfter(String data) {
				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}

			@Override
			public void onBalancePayAfter() {
				showPaySuccess();
			}

			@Override
			public void onPayError(String error) {
				showPayOver();
			}

			@Override
			public void onPayCancel() {
				showPayOver();
			}
		});
	}

	private void refreshUI(final Order order) {
		// Stored even when null, in which case the rest of the screen is left as it is.
		curOrder = order;
		if (order != null) {
			initPayDialog();

			if (order.getStatus() == 0) {
				view_seller.setVisibility(View.GONE);
				view_confirm.setVisibility(View.VISIBLE);

				top_title.setText(R.string.text_order_confirm);
				btn_submit.setEnabled(true);
			}

			// The profile address is written first so that an address already on the order,
			// written next, overrides it.
			if (!TextUtils.isEmpty(curUser.getAddress_address())) {
				tv_address.setText(curUser.getAddress_realname() + "    " + curUser.getAddress_mobile() + "\n" + curUser.getAddress_address());
			}
			if (!TextUtils.isEmpty(order.getAddress_address())) {
				tv_address.setText(order.getAddress_realname() + "    " + order.getAddress_mobile() + "\n" + order.getAddress_address());
			}
			
			// The refund link uses the order captured here, opening a web page with act=refund and
			// the order id.
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(thisInstance, "order_refund");
					// 跳转至退款申请页面

					Map<String, String> params = new HashMap<String, String>();
					params.put("act", "refund");
					params.put("id", order.getId());
					LinkHelper.launchWebActivity(thisInstance, getResources().getString(R.string.action_refund), params);
				}
			});
			
			tv_order_price.setText(CommonUtil.formatPrice(order.getPrice()));
			// For a status other than 0 the price is drawn struck through.
			if (order.getStatus() != 0) {
				tv_order_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}

			tv_auction_post_price.setText(CommonUtil.formatPrice(order.getPost_price()));
			// The total price fills both the amount row and the order amount field.
			tv_auction_amount_price.setText(CommonUtil.formatPrice(order.getTotal_price()));
			tv_order_amount.setText(CommonUtil.formatPrice(order.getTotal_price()));

			// The topic section is filled and made clickable only when the order has a topic.
			if (order.getTopic() != null) {
				tv_topic_nickname.setText(order.getTopic().getNickname());
				tv_topic_content.setText(order.getTopic().getSummary());
				setImage(iv_topic_pic, order.getTopic().getPic(), R.drawable.img_default_small, 1, ImageView.ScaleType.CENTER_CROP);
				view_topic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LinkHelper.showTopicDetail(thisInstance, order.getTopic().getId(), order.getTopic().getType());
					}
				});
			}
		}
	}

	private void showTradeWaringDialog() {
		// The dialog wraps an inflated layout; its own cancel button is the only handler set, and
		// it dismisses the dialog.
		View alertView = getLayoutInflater().inflate(R.layout.pop_tarde_warn, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(alertView);
		final AlertDialog alertDialog = builder.show();

		TextView btn_cancel = (TextView) alertView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/*
	 * 保存订单信息
	 */
	private void saveOrderInfo(Map<String, String> params) {
		// Puts the screen's order id into the parameters, replacing any "id" already there.
		params.put("id", this.id);
		UpdateOrderTask updateTask = new UpdateOrderTask(thisInstance, true);
		updateTask.setParams(params);
		updateTask.setOnFinishExecute(new UpdateOrderTask.UpdateOrderTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Order> response) {
				if(eventBus!=null){
				}
				// Falls back to the initView callback set if no pay dialog exists.
				if (payFragment == null) {
					LogUtils.d("payFragment is null");
					initPayFragment();
				}

				// The pay dialog is fed from curOrder as loaded, not from the update response,
				// with order type 1.
				if (curOrder != null) {
					payFragment.setOrder_id(curOrder.getId());
					payFragment.setOrder_type(1);
					payFragment.setOrder_amount(curOrder.getTotal_price());
					payFragment.setOrder_sn(curOrder.getTransid());
					// Prevents showing the dialog a second time if it is already attached.
					if (!payFragment.isAdded()) {
						payFragment.show(thisInstance.getFragmentManager(), "pay_dialog");
					}
				}
			}

			@Override
			public void onError() {

			}
		});
		updateTask.execute();
	}

	/*
	 * 确认订单
	 */
	private void orderConfirm(Order order) {
		Map<String, String> params = new HashMap<String, String>();
		// Status "1" marks the order as confirmed on the server.
		params.put("status", "1");
		params.put("remark", et_remark.getText().toString());
		// Address precedence: one picked in the fragment, then a non-empty profile address,
		// otherwise no address keys are sent.
		if (addressParams != null) {
			params.put("address_realname", addressParams.get("address_realname"));
			params.put("address_mobile", addressParams.get("address_mobile"));
			params.put("address_address", addressParams.get("address_address"));
		} else if (curUser != null && !TextUtils.isEmpty(curUser.getAddress_address())) {
			params.put("address_realname", curUser.getAddress_realname());
			params.put("address_mobile", curUser.getAddress_mobile());
			params.put("address_address", curUser.getAddress_address());
		} 
		saveOrderInfo(params);
	}

	private void saveUserInfo(Map<String, String> params) {
		UpdateUserInfoTask updateTask = new UpdateUserInfoTask(thisInstance);
		updateTask.setParams(params);
		updateTask.setOnFinishExecute(new UpdateUserInfoTask.UpdateTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<User> response) {
				// The updated user replaces curUser and the application's user, and the
				// USER_REFRESH broadcast carries it to other listeners.
				curUser = response.getResultData();
				((ObteNexApplication) mApplication).setUser(curUser);
				Intent intent = new Intent("com.obtenex.app.action.USER_REFRESH");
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

		CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode) {
			case REQUEST_CODE_PAYMENT:
				// Only RESULT_OK with data is handled; any other result leaves the screen as it
				// is.
				if (data != null && resultCode == Activity.RESULT_OK) {
					String result = data.getExtras().getString("pay_result");
					/* 处理返回值
					 * "success" - payment succeed
					 * "cancel"  - user canceld
					 */
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

					// "success" ends in showPaySuccess, "cancel" in a cancel toast then
					// showPayOver, and any other value in an error toast then showPayOver.
					if (result.equals("success")) {
						// 支付成功后，到个人已买到跳转
						showPaySuccess();
					} else if (result.equals("cancel")) {
						showToast(R.string.text_pay_cancel);
						showPayOver();
					} else {
						showToast(R.string.text_pay_error);
						showPayOver();
					}
				}
				break;
		}

		// Passes every result on to the base class after the payment handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void hidePayDialog() {
		// Dismisses only when the fragment is attached and resumed; otherwise it just logs.
		if (payFragment != null && payFragment.isAdded() && payFragment.isResumed()) {
			payFragment.dismiss();
		} else {
			LogUtils.d("payFragment no add");
		}
	}

	private void showPaySuccess() {
		showToast(R.string.text_pay_success);
		// 支付成功后，到个人已买到跳转
		finish();
		// Opens the bought-orders list with 2, while showPayOver passes 1.
		LinkHelper.showMyBuyOrder(thisInstance, 2);
	}

	private void showPayOver() {
		// Used when payment fails or is cancelled after confirmation; the screen closes either
		// way.
		finish();
		LinkHelper.showMyBuyOrder(thisInstance, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from preparedCreate.
		if(eventBus!=null){
			eventBus.unregister(this);
		}
	}

}
