/*
 * Shows one order, fetched by the id in the launching intent, and offers the actions that fit its
 * status and the intent's "type" extra. initData starts GetOrderInfoTask, whose result goes to
 * refreshUI; refreshUI fills the fields, stores the order in curOrder and wires buttons that read
 * curOrder when clicked. Each order change (cancel, confirm, price edit, delivery, receipt) builds
 * a parameter map and goes through saveOrderInfo. saveOrderInfo adds the id, runs UpdateOrderTask,
 * posts a list-refresh event, then closes the screen or redraws it. Payment runs OrderPayTask,
 * hands the returned charge data to a payment activity and reads the outcome in onActivityResult.
 */
package com.obtenex.app.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.ActivityUtil.InputTextBoxOnClickListener;
import com.android.core.util.DialogUtil;
import com.pingplusplus.android.PingppLog;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.task.GetOrderInfoTask;
import com.obtenex.app.task.GetOrderInfoTask.GetOrderInfoTaskOnFinishExecute;
import com.obtenex.app.task.OrderPayTask;
import com.obtenex.app.task.OrderPayTask.OrderPayTaskListener;
import com.obtenex.app.task.UpdateOrderTask;
import com.obtenex.app.task.UpdateOrderTask.UpdateOrderTaskOnFinishExecute;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment.UpdateReceiveInfoOnCallBack;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseCommonActivity{
	
	public static final String URL="";
	private User curUser;
	
	private View header_layout;
	private TextView top_title;
	private ImageView iv_back;
	private TextView btn_right;
	
	private ImageView iv_topic_pic ;
	private TextView tv_topic_nickname;
	private TextView tv_topic_content;
	private TextView tv_seller_info;
	
	private View view_topic;
	private TextView tv_order_status;
	private TextView tv_auction_post_price;
	private TextView tv_auction_amount_price;
	private TextView tv_order_amount;
	
	private TextView tv_order_price;
	private TextView tv_message;
	private TextView tv_receipt_name ;
	private TextView tv_receipt_phone;
	private TextView tv_receipt_address;
	private TextView tv_express_com;
	private TextView tv_express_no;
	
	private View order_status_view,view_express,payprice_view;
	private View view_contact;
	
	private View view_bottom,view_edit;
	private Button btn_submit,btn_cancel,btn_pay,btn_edit; 
	//----------订单------------
	private String id;
	
	/**
	 * Last order passed to refreshUI, which may be null; click handlers read it when clicked, so
	 * they act on the latest server copy rather than the order present when they were wired.
	 */
	private Order curOrder;
	//----------付款------------
	private AlertDialog payDialog;
	private ImageView cb_pay_alipay,cb_pay_weixin;
	
	/**
	 * Defaults to 1 when the intent has no "type" extra. In refreshUI, 1 shows the seller as
	 * contact, and any other value shows the buyer; 2 also enables price editing and the delivery
	 * button.
	 */
	private int type=1;
	//收货地址
	private UserReceiveInfoFragment userReceiveInfoFragment;
	private View view_seller;
	
	/**
	 * Ties the payment activity's result back to the REQUEST_CODE_PAYMENT case in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private String payChannel = CHANNEL_ALIPAY;
	
	/**
	 * Default bus, registered in preparedCreate and unregistered in onDestroy; saveOrderInfo posts
	 * list-refresh events on it.
	 */
	private EventBus eventBus;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		
		eventBus=EventBus.getDefault();
		// Registration pairs with the unregister in onDestroy; without that, the bus would keep
		// this activity reachable after it is destroyed.
		eventBus.register(this);
	}
	
	
	@Override
	protected void initView() {
		header_layout = this.findViewById(R.id.header_layout);
		top_title=(TextView) this.findViewById(R.id.top_title);
		btn_right=(TextView) this.findViewById(R.id.btn_right);
		iv_back =(ImageView) this.findViewById(R.id.btn_back);
		top_title.setText(R.string.title_order_detail);
		
		iv_topic_pic = (ImageView) this.findViewById(R.id.iv_topic_pic);
		tv_topic_nickname = (TextView) this.findViewById(R.id.tv_topic_nickname);
		tv_topic_content = (TextView) this.findViewById(R.id.tv_topic_content);
		tv_seller_info = (TextView) this.findViewById(R.id.tv_seller_info);
		view_topic=this.findViewById(R.id.view_topic);
		
		tv_order_status= (TextView) this.findViewById(R.id.tv_order_status);
		tv_auction_post_price = (TextView) this.findViewById(R.id.tv_auction_post_price);
		tv_auction_amount_price = (TextView) this.findViewById(R.id.tv_auction_amount_price);
		tv_order_amount = (TextView) this.findViewById(R.id.tv_order_amount);
		
		tv_order_price = (TextView) this.findViewById(R.id.tv_order_price);
		tv_message=(TextView) this.findViewById(R.id.tv_message);
		tv_receipt_name =(TextView) this.findViewById(R.id.tv_receipt_name);
		tv_receipt_phone = (TextView) this.findViewById(R.id.tv_receipt_phone);
		tv_receipt_address = (TextView) this.findViewById(R.id.tv_receipt_address);
		tv_express_com = (TextView) this.findViewById(R.id.tv_express_com);
		tv_express_no = (TextView) this.findViewById(R.id.tv_express_no);
		
		
		order_status_view = this.findViewById(R.id.order_status_view);
		view_express = this.findViewById(R.id.view_express);
		payprice_view = this.findViewById(R.id.payprice_view);
		view_contact = this.findViewById(R.id.view_contact);
		view_bottom = this.findViewById(R.id.view_bottom);
		view_edit = this.findViewById(R.id.view_edit);
		btn_submit=(Button) this.findViewById(R.id.btn_submit);
		btn_cancel=(Button) this.findViewById(R.id.btn_cancel);
		btn_pay=(Button) this.findViewById(R.id.btn_pay);
		btn_edit=(Button) this.findViewById(R.id.btn_edit);
		
		cb_pay_alipay=(ImageView) this.findViewById(R.id.cb_pay_alipay);
		cb_pay_weixin=(ImageView) this.findViewById(R.id.cb_pay_weixin);
		// Alipay starts shown as the selected option and WeChat as unselected.
		cb_pay_alipay.setSelected(true);
		cb_pay_weixin.setSelected(false);
		
		view_seller = this.findViewById(R.id.view_seller);
		
		initUserReceiveFragment();
		
		// Turns off the Ping++ library's debug logging.
		PingppLog.DEBUG = false;
	}
	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		type =getIntent().getIntExtra("type", 1);
		curUser=((ObteNexApplication)mApplication).getLoginUser();
		// With no id, only a toast is shown; no request is made, and the screen stays open with
		// its empty layout.
		if(!TextUtils.isEmpty(id)){
			getOrderInfo(id);
		}else{
			this.showToast(R.string.text_order_error);
		}
	}
	
	/**
	 * Gives the registered subscriber an event handler; greenrobot EventBus 2 rejects registering
	 * an object that has no onEvent method.
	 */
	public void onEvent(OrderEvent orderEvent){
	}
	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initUserReceiveFragment(){
		// The fragment reports edited receive info as a parameter map, which is saved as an order
		// update like any other change.
		userReceiveInfoFragment=new UserReceiveInfoFragment();
		userReceiveInfoFragment.setOnCallBack(new UpdateReceiveInfoOnCallBack() {
			@Override
			public void onCallBack(Map<String, String> params) {
				saveOrderInfo(params);
			}
		});
	}
	private void saveOrderInfo(final Map<String, String> params){
		// Every update carries the order id from the intent, so callers only supply the changed
		// fields and the caller's map is modified in place.
		params.put("id", id);
		UpdateOrderTask updateTask =new UpdateOrderTask(thisInstance, true);
		updateTask.setParams(params);
		updateTask.setOnFinishExecute(new UpdateOrderTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Order> cs) {
				// The refresh event is posted before any branch below, so list screens are told to
				// reload even when this screen stays open.
				if(eventBus!=null){
					eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_REFRESH"));
				}
				//订单确认后，返回我的订单
				if("1".equals(params.get("status"))){
					finish();
					Bundle bundle = new Bundle();
					bundle.putInt("type",1);
					LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.MYBUY_PAGE,bundle);
				}else if("1".equals(params.get("receipted"))){
					finish();
				}else if("1".equals(params.get("deliveryed"))){
					finish();
				}else{
					refreshUI(cs.getResultData());
				}
			}

			@Override
			public void onError() {
			}
		});
		updateTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}
	/**
	 * 获取订单信息
	 */
	private void getOrderInfo(final String uid){
		GetOrderInfoTask getOrderInfoTask=new GetOrderInfoTask(thisInstance,uid);
		getOrderInfoTask.setOnFinishExecute(new GetOrderInfoTaskOnFinishExecute() {
			@Override
			public void onSuccess(final CommonResult<Order> cs) {
				refreshUI(cs.getResultData());
			}
			
			@Override
			public void onError() {
				OrderDetailActivity.this.showToast(R.string.text_order_error);
				OrderDetailActivity.this.finish();
			}
		});
		getOrderInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}
	/**
	 * Branches on status to set the bottom bar, the edit bar, the title-bar button and the click
	 * handlers. It then fills the prices, status text, contact info and topic for every non-null
	 * order. A null order only clears curOrder.
	 */
	private void refreshUI(final Order order){
		this.curOrder=order;
		if(order!=null){
			// Status 5 hides the bottom actions; status 4 hides them too but offers the refund
			// button in the title bar.
			if(order.getStatus()==5){
				view_bottom.setVisibility(View.GONE);
			}else if(order.getStatus()==4){
				view_bottom.setVisibility(View.GONE);
				btn_right.setText(R.string.action_refund);
				btn_right.setVisibility(View.VISIBLE);
			}else if(order.getStatus()==1){
				
				view_bottom.setVisibility(View.VISIBLE);
				btn_cancel.setEnabled(true);
				btn_pay.setText(R.string.action_order_pay);
				top_title.setText(R.string.title_order_detail);
				// With type 2 the pay/cancel bar is replaced by the edit bar. Its button opens a
				// text box pre-filled with the current price, and the entered text is sent
				// unchanged as the new price.
				if (type == 2) {
					view_edit.setVisibility(View.VISIBLE);
					view_bottom.setVisibility(View.GONE);
					
					btn_edit.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							final String curPrice = order.getPrice()+"";
							ActivityUtil.inputTextBox(thisInstance, R.string.action_edit_order, "price", curPrice, 12, 2, new InputTextBoxOnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,int which, EditText view) {
									orderEditPrice(view.getText().toString());
								}
								
							});
						}
					});
					
				} else {
					view_bottom.setVisibility(View.VISIBLE);
					view_edit.setVisibility(View.GONE);
				}
				btn_cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Reasons come from the rsreson_choose array; the index tapped picks the
						// string sent with the cancel request.
						final String []rsreson_array = getResources().getStringArray(R.array.rsreson_choose);
						ActivityUtil.showSingleChooseDialog(thisInstance, rsreson_array, new ActivityUtil.ItemDialogOnChooseListener(){
							@Override
							public void onChoose(DialogInterface dialog,int which) {
								String rsreson = rsreson_array[which];
								orderCancel(rsreson);
							}
						});
					}
				});
				btn_pay.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Payment needs both an address and a mobile number on the order; if
						// either is empty, a hint is shown instead of the pay dialog.
						if(TextUtils.isEmpty(curOrder.getAddress_address()) || TextUtils.isEmpty(curOrder.getAddress_mobile())){
							showToast(R.string.title_receive_hint);
						}else{
							showPayDialog();
						}
					}
				});
			}else if(order.getStatus()==3){
				
				view_bottom.setVisibility(View.VISIBLE);
				// Status 3 disables cancel and turns the main button into a receipt confirmation;
				// type 2 hides the bar, and other types get the refund button.
				btn_cancel.setEnabled(false);
				btn_pay.setText(R.string.action_receipt);
				
				if (type == 2) {
					view_bottom.setVisibility(View.GONE);
				} else {
					view_bottom.setVisibility(View.VISIBLE);
					btn_right.setText(R.string.action_refund);
					btn_right.setVisibility(View.VISIBLE);
				}
				btn_pay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_receipt, R.string.text_sure, new ConfirmDialogListener() {
							@Override
							public void onPositive(DialogInterface dialog) {
								// After confirmation, sends receipted=1; on success, saveOrderInfo
								// closes the screen.
								orderReceipt(OrderDetailActivity.this.curOrder);
							}
							@Override
							public void onNegative(DialogInterface dialog) {
							}
						});
					}
				});
			}else if(order.getStatus()==2){
				view_bottom.setVisibility(View.VISIBLE);
				btn_pay.setText(R.string.action_deliver);
				// Status 2: only type 2 can press the delivery button; other types see it disabled
				// and get the refund button instead.
				btn_cancel.setEnabled(false);
				if (type == 2) {
					btn_pay.setEnabled(true);
				} else {
					btn_pay.setEnabled(false);
					btn_right.setText(R.string.action_refund);
					btn_right.setVisibility(View.VISIBLE);
				}
				btn_pay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_delivery, R.string.text_sure, new ConfirmDialogListener() {
							@Override
							public void onPositive(DialogInterface dialog) {
								orderDelivery(OrderDetailActivity.this.curOrder);
							}
							@Override
							public void onNegative(DialogInterface dialog) {
							}
						});
					}
				});
			}
			
			// The express row is offered only for statuses above 1. Tapping it logs an analytics
			// event and opens a query for the order's post company and number.
			if(order.getStatus()>1){
				view_express.setVisibility(View.VISIBLE);
				view_express.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(thisInstance,"express_query");
						LinkHelper.launchExpressQuery(thisInstance, order.getPost_comp(), order.getPost_numb());
					}
				});
				
			}else{
				view_express.setVisibility(View.GONE);
			}
			// Wired for every status, though only statuses 2, 3 and 4 make the button visible. It
			// opens a web page titled with the refund label, passing act=refund and the current
			// order id.
			btn_right.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Map<String,String> params=new HashMap<String,String>();
					params.put("act", "refund");
					params.put("id", curOrder.getId());
					LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.action_refund),params);
				}
			});
			tv_order_price.setText(CommonUtil.formatPrice(order.getPrice()));
			// Every status except 0 draws the original price struck through.
			if(order.getStatus()!=0){
				tv_order_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			tv_auction_post_price.setText(CommonUtil.formatPrice(order.getPost_price()));
			// The auction total and the order amount fields both show the total price.
			tv_auction_amount_price.setText(CommonUtil.formatPrice(order.getTotal_price()));
			tv_order_amount.setText(CommonUtil.formatPrice(order.getTotal_price()));
			
			tv_order_status.setText(order.getStatus_text());
			// Status 6 adds the order's reason after the status text, separated by a space.
			if(order.getStatus()==6){
				tv_order_status.setText(order.getStatus_text()+" "+order.getRsreson());
			}
			User contactUser;
			int contactInfoResId;
			// Type 1 shows the seller as the contact; any other type shows the buyer, each with
			// its own format string.
			if(type==1){
				contactUser=order.getSeller();
				contactInfoResId=R.string.text_auction_seller_info;
			}else{
				contactUser=order.getBuyer();
				contactInfoResId=R.string.text_auction_buyer_info;
			}
			
			if(contactUser!=null){
				final User finalContactUser=contactUser;
				// Contact text defaults to a private-message label; the phone number replaces it
				// only when the contact's is_private equals 1.
				String phoneInfo="私信";
				if(finalContactUser.getIs_private()==1){
					phoneInfo = finalContactUser.getPhone();
				}
				// The format arguments are, in order: contact text, transaction id, nickname and
				// remark.
				String seller_info=this.getResources().getString(contactInfoResId,phoneInfo,order.getTransid(),finalContactUser.getNickname(),order.getRemark());
				tv_seller_info.setText(seller_info);
				tv_message.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(thisInstance, "order_leanchat");
						// Login is checked at tap time; a user who is not logged in is sent to
						// login with request code 34 instead of the chat.
						if(((ObteNexApplication)mApplication).getLoginUser()==null){
							LinkHelper.showUserLogin(thisInstance, 34);
						}else{
							LinkHelper.showUserChat(thisInstance, finalContactUser, order);
						}
						
					}
				});
			}
			
			// Topic fields and their tap target are filled only when the order has a topic;
			// otherwise they keep their layout defaults.
			if(order.getTopic()!=null){
				tv_topic_nickname.setText(order.getTopic().getNickname());
				tv_topic_content.setText(order.getTopic().getSummary());
				setImage(iv_topic_pic,order.getTopic().getPic(),R.drawable.img_default_small,1,ImageView.ScaleType.CENTER_CROP);
				
				view_topic.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						LinkHelper.showTopicDetail(thisInstance, order.getTopic().getId(), order.getTopic().getType());
					}
				});
			}
		}
	}
	private void showPayDialog(){
		View payView = this.getLayoutInflater().inflate(R.layout.dialog_payment, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
        	.setView(payView);
		// The dialog is kept in payDialog so the cancel handler can dismiss it.
		payDialog=builder.show();
		
		View alipay_view =(View) payView.findViewById(R.id.alipay_view);
		View weixin_view =(View) payView.findViewById(R.id.weixin_view);
		View cancel_view =(TextView)payView.findViewById(R.id.cancel_view);
		// Each channel view starts a payment request with its channel string; only the cancel view
		// dismisses the dialog.
		alipay_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				orderPay(curOrder,"alipay");
			}
		});
		weixin_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				orderPay(curOrder,"wx");
			}
		});
		cancel_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//未确认
				if(curOrder.getStatus()==0){
					orderConfirm(curOrder);
				}
				payDialog.dismiss();
			}
		});
	}
	//取消订单
	private void orderCancel(String rsreson){
		Map<String,String> params=new HashMap<String,String>();
		params.put("rsreson", rsreson);
		saveOrderInfo(params);
	}
	//去支付
	private void orderPay(Order order,final String payment){
		// The task is given the order id and channel; its listener receives the charge data or an
		// error.
		OrderPayTask orderPayTask=new OrderPayTask(thisInstance,order.getId(),payment);
		orderPayTask.setListener(new OrderPayTaskListener(){
			@Override
			public void onPayBefore() {
			}

			@Override
			public void onPayAfter(final String data) {
				Intent intent = new Intent();
                String packageName = OrderDetailActivity.this.getPackageName();
                // The charge string goes to the app's wxapi.WXPayEntryActivity under the Ping++
                // charge key; that activity's result returns with REQUEST_CODE_PAYMENT.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}

			@Override
			public void onPayError(String msg) {
				// Shows the server's message when one is given; the no-argument variant falls back
				// to a generic payment error.
				showToast(msg);
			}

			@Override
			public void onPayError() {
				showToast(R.string.text_pay_error);
			}
		});
		orderPayTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}
	//修改订单金额
	private void orderEditPrice(String price){
		Map<String,String> params=new HashMap<String,String>();
		params.put("price", price);
		saveOrderInfo(params);
	}
	/**
	 * The order argument is not used; the update is always keyed by the intent's id.
	 */
	private void orderConfirm(Order order){
		Map<String,String> params=new HashMap<String,String>();
		params.put("status", "1");
		saveOrderInfo(params);
	}
	//卖家发货
	private void orderDelivery(Order order){
		Map<String,String> params=new HashMap<String,String>();
		params.put("deliveryed", "1");
		saveOrderInfo(params);
	}
	//买家确认收货
	private void orderReceipt(Order order){
		Map<String,String> params=new HashMap<String,String>();
		params.put("receipted", "1");
		saveOrderInfo(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode) {
			case REQUEST_CODE_PAYMENT:
				// Only an OK result is inspected. pay_result "success" leads to showPaySuccess,
				// "cancel" shows a cancel toast, and any other value shows a payment error.
				if (resultCode == Activity.RESULT_OK) {
					String result = data.getExtras().getString("pay_result");
					/* 处理返回值
					 * "success" - 支付成功
					 * "cancel"  - 用户取消
					 * 其他      - 支付失败
					 */
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
					if(result.equals("success")){
						showPaySuccess();
					}else if(result.equals("cancel")){
						showToast(R.string.text_pay_cancel);
					}else{
						showToast(R.string.text_pay_error);
					}
				}
				break;
		}
		// The base class still receives every result after the payment case is handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showPaySuccess(){
		showToast(R.string.text_pay_success);
		// Closes this screen and opens the user order page so the paid order is shown in the list.
		OrderDetailActivity.this.finish();
		LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.USER_ORDER);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where preparedCreate never assigned the bus.
		if(eventBus!=null){
			eventBus.unregister(this);
		}
	}
	
	
}
