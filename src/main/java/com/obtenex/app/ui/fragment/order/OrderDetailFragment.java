/*
 * Shows one order's details to either its buyer or its seller, and offers the actions that fit the
 * order's status and the viewer's side. The order id and side come from the fragment arguments.
 * GetOrderInfoTask loads the order, and refreshUI fills the views, decides which bottom buttons
 * show and rebinds click handlers that all read the shared curOrder. Most actions send a small key
 * map through saveOrderInfo to UpdateOrderTask; on success this either closes the host activity
 * and posts a list-page event, or redraws with the returned order. Payment runs through a
 * PayFragment dialog, and third-party channels return through onActivityResult, while EventBus
 * messages can reload the order or close the screen.
 */
package com.obtenex.app.ui.fragment.order;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseFragment;
import com.android.core.image.CacheUtil;
import com.android.core.inter.ConfirmDialogListener;
import com.android.core.util.ActivityUtil;
import com.android.core.util.ActivityUtil.InputTextBoxOnClickListener;
import com.android.core.util.ActivityUtil.ItemDialogOnChooseListener;
import com.android.core.util.DialogUtil;
import com.android.core.util.IntentUtil;
import com.pingplusplus.android.PingppLog;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.task.GetOrderInfoTask;
import com.obtenex.app.task.GetOrderInfoTask.GetOrderInfoTaskOnFinishExecute;
import com.obtenex.app.task.UpdateOrderTask;
import com.obtenex.app.task.UpdateOrderTask.UpdateOrderTaskOnFinishExecute;
import com.obtenex.app.ui.fragment.pay.PayFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment;
import com.obtenex.app.ui.fragment.user.UserReceiveInfoFragment.UpdateReceiveInfoOnCallBack;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with the default EventBus from onCreate until onDestroy. The library finds subscriber
 * methods by the name onEvent, so renaming either handler silently stops delivery of that event
 * type.
 */
public class OrderDetailFragment extends BaseFragment
{

    public static final String URL = "";

    private View top_header;
    private TextView top_title;
    private ImageView iv_back;
    private TextView btn_right;

    private TextView tv_status_info, tv_topic_content, tv_receipt_address, tv_express_com, tv_express_no, tv_seller_info;
    private TextView tv_auction_post_price, tv_order_amount, tv_receipt_phone, tv_receipt_name, tv_express_no_copy, tv_order_price;
    private TextView tv_address_no_copy, tv_message, tv_topic_nickname;

    private ImageView ic_receipt_arrow, iv_topic_pic;
    private TextView tv_dial, tv_order_status, tv_express_title;
    private View view_seller, payprice_view;
    private View order_status_view, view_topic, view_receipt, view_address, view_truename;
    private View view_bottom;

    private UserReceiveInfoFragment userReceiveInfoFragment;
    private View view_contact, view_express, view_express_arrow;

    /**
     * The order currently on screen. Only refreshUI sets it, and every button handler reads it at
     * click time rather than capturing it, so a reload makes later clicks act on the fresh order.
     */
    private Order curOrder;
    private User curUser;

    private PayFragment payFragment;

    private ObteNexApplication mApplication;

    // 支付返回码
    private static final int REQUEST_CODE_PAYMENT = 2;


    private Button btn_cancel, btn_pay, btn_deliver, btn_refund, btn_return, btn_edit, btn_receipted, btn_refund_cancel, btn_refund_confirm, btn_rate;
    private Button btn_return_cancel, btn_service, btn_reject_refund, btn_reject_return, btn_refund_express, btn_delete, btn_return_confirm;

    //分类 type=1 买家，2，卖家
    private int type = 1;
    private EventBus eventBus;

    /**
     * Host activity captured in onCreate. It serves as the context for tasks, toasts and dialogs,
     * and it is the activity that finish() closes.
     */
    private Activity thisInstance;

    /**
     * Order id taken from the arguments. It is reused for every reload and added to every update
     * request in saveOrderInfo.
     */
    private String id;

    /**
     * getActivity() is available here because onCreate runs after the fragment is attached. The
     * cast succeeds only when the app's Application class is ObteNexApplication; any other class
     * raises a ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.eventBus = EventBus.getDefault();
        // Registering here is paired with the unregister in onDestroy. The bus keeps a reference
        // to each subscriber, so skipping the unregister would keep a destroyed fragment receiving
        // events.
        this.eventBus.register(this);
        this.thisInstance = getActivity();
        this.mApplication = (ObteNexApplication) thisInstance.getApplication();

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the inflater attaches nothing and does not apply the root's layout
        // parameters from a container.
        return inflater.inflate(R.layout.activity_order_detail, null);
    }

    /**
     * No extra state is stored. id and type are read again from the fragment arguments, which the
     * framework keeps across recreation, and the order itself is fetched again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initFragment(View view) {
        top_header = view.findViewById(R.id.top_header);
        // The shared header is hidden, so the title text and right button set just below never
        // appear while it stays gone.
        top_header.setVisibility(View.GONE);
        top_title = (TextView) view.findViewById(R.id.top_title);
        btn_right = (TextView) view.findViewById(R.id.btn_right);
        iv_back = (ImageView) view.findViewById(R.id.btn_back);

        top_title.setText(R.string.title_order_detail);
        btn_right.setVisibility(View.GONE);

        tv_status_info = (TextView) view.findViewById(R.id.tv_status_info);

        iv_topic_pic = (ImageView) view.findViewById(R.id.iv_topic_pic);
        tv_topic_nickname = (TextView) view.findViewById(R.id.tv_topic_nickname);
        tv_topic_content = (TextView) view.findViewById(R.id.tv_topic_content);
        tv_seller_info = (TextView) view.findViewById(R.id.tv_seller_info);
        view_topic = view.findViewById(R.id.view_topic);

        tv_auction_post_price = (TextView) view.findViewById(R.id.tv_auction_post_price);
        tv_order_amount = (TextView) view.findViewById(R.id.tv_order_amount);
        tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_dial = (TextView) view.findViewById(R.id.tv_dial);
        view_receipt = view.findViewById(R.id.view_receipt);

        view_truename = view.findViewById(R.id.view_truename);
        view_address = view.findViewById(R.id.view_address);
        tv_address_no_copy = (TextView) view.findViewById(R.id.tv_address_no_copy);
        ic_receipt_arrow = (ImageView) view.findViewById(R.id.ic_receipt_arrow);
        tv_receipt_name = (TextView) view.findViewById(R.id.tv_receipt_name);
        tv_receipt_phone = (TextView) view.findViewById(R.id.tv_receipt_phone);
        tv_receipt_address = (TextView) view.findViewById(R.id.tv_receipt_address);

        tv_express_title = (TextView) view.findViewById(R.id.tv_express_title);
        tv_express_com = (TextView) view.findViewById(R.id.tv_express_com);
        tv_express_no = (TextView) view.findViewById(R.id.tv_express_no);
        tv_express_no_copy = (TextView) view.findViewById(R.id.tv_express_no_copy);
        order_status_view = view.findViewById(R.id.order_status_view);

        view_express_arrow = view.findViewById(R.id.view_express_arrow);
        view_express = view.findViewById(R.id.view_express);

        payprice_view = view.findViewById(R.id.payprice_view);
        view_contact = view.findViewById(R.id.view_contact);

        view_bottom = view.findViewById(R.id.view_bottom);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        btn_edit = (Button) view.findViewById(R.id.btn_edit);
        btn_deliver = (Button) view.findViewById(R.id.btn_deliver);

        btn_refund = (Button) view.findViewById(R.id.btn_refund);
        btn_receipted = (Button) view.findViewById(R.id.btn_receipted);
        btn_refund_cancel = (Button) view.findViewById(R.id.btn_refund_cancel);
        btn_refund_confirm = (Button) view.findViewById(R.id.btn_refund_confirm);

        btn_rate = (Button) view.findViewById(R.id.btn_rate);
        btn_return = (Button) view.findViewById(R.id.btn_return);
        btn_return_cancel = (Button) view.findViewById(R.id.btn_return_cancel);
        btn_service = (Button) view.findViewById(R.id.btn_service);

        btn_return_confirm = (Button) view.findViewById(R.id.btn_return_confirm);
        btn_reject_refund = (Button) view.findViewById(R.id.btn_reject_refund);
        btn_reject_return = (Button) view.findViewById(R.id.btn_reject_return);
        btn_refund_express = (Button) view.findViewById(R.id.btn_refund_express);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);
        view_seller = view.findViewById(R.id.view_seller);

        // Both child dialogs are built once per view setup and reused. The pay button rebuilds
        // payFragment only if it has somehow become null.
        initUserReceiveFragment();

        initPayFragment();
        // Turns off the payment SDK's debug logging.
        PingppLog.DEBUG = false; //关闭log

    }

    @Override
    protected void initData()
    {
        // Arguments may be absent. In that case id stays null and type keeps its default of 1, and
        // the empty-id branch below reports an error.
        Bundle extras = getArguments();
        if (extras != null)
        {
            id = extras.getString("id");
            // Bundle.getInt returns 0 when the key is missing, so arguments carrying only "id"
            // replace the default 1 with 0. The later checks treat 0 like neither side: for
            // example, refreshUI takes its non-seller branches, while btn_rate takes its non-buyer
            // branch.
            type = extras.getInt("type");
        }
        curUser = mApplication.getLoginUser();

        // Without an id, nothing is loaded and only a toast appears. The action buttons also get
        // no click handlers, because setBottomBtnsetListener runs only from refreshUI with a
        // non-null order.
        if (!TextUtils.isEmpty(id))
        {
            getOrderInfo(id, type);
        } else
        {
            ActivityUtil.showToast(getActivity(), R.string.text_order_error);
        }

    }

    private void initPayFragment()
    {
        this.payFragment = PayFragment.newInstance();
        // The callbacks translate PayFragment outcomes into screen actions. Balance payment
        // finishes immediately, third-party payment hands off to another activity, cancel closes
        // the dialog, and the before and error hooks do nothing here.
        this.payFragment.setOnCallBack(new PayFragment.PayCallBack()
        {
            @Override
            public void onPayBefore()
            {

            }

            @Override
            public void onThirdPayAfter(String charge)
            {
                //获取支付凭据
                Intent intent = new Intent();
                String packageName = OrderDetailFragment.this.thisInstance.getPackageName();
                // The target activity is resolved inside this app's own package by appending
                // ".wxapi.WXPayEntryActivity" to the package name. That class must therefore exist
                // in the app for the payment hand-off to start.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                // The charge returned by the server is passed under the payment SDK's charge extra
                // key, which is the key the launched activity reads.
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                // Started from the fragment, so the result is delivered back to this fragment's
                // onActivityResult with REQUEST_CODE_PAYMENT.
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

            @Override
            public void onBalancePayAfter()
            {
                // Balance payments need no external activity, so success is shown at once, with
                // the same toast, close and navigation as a successful third-party result.
                showPaySuccess();
            }

            @Override
            public void onPayError(String error)
            {

            }

            @Override
            public void onPayCancel()
            {
                // Delegates to hidePayDialog, which dismisses only when the dialog is attached and
                // resumed.
                hidePayDialog();
            }

        });
    }
    /**
     * Closes the whole host activity, not just this fragment. Every exit path on this screen,
     * including successful updates and load errors, ends here.
     */
    private void finish()
    {
        LogUtils.d("order detail is finish");
        thisInstance.finish();
    }
    /**
     * Subscriber for OrderEvent. Only the detail-refresh action matters here: it may switch the
     * viewer side to the event's type, then reloads with the stored id, which redraws the buttons
     * for that side.
     */
    public void onEvent(OrderEvent event)
    {
        if (null != event && "com.obtenex.app.action.ORDER_DETAIL_REFRESH".equals(event.getAction()))
        {
            this.type = event.getType();
            getOrderInfo(id, type);
        }
    }
    /**
     * Subscriber for WebEvent. Any of the three list-refresh actions, posted after a web-based
     * refund, receipt or return flow, closes this screen; other actions are only logged.
     */
    public void onEvent(WebEvent event)
    {
        if (null != event)
        {
            LogUtils.d("onEvent event:" + event.getAction());
            if ("REFUND_LIST_REFRESH".equals(event.getAction()))
            {
                finish();
            } else if ("RECEIPT_LIST_REFRESH".equals(event.getAction()))
            {
                finish();
            } else if ("RETURN_LIST_REFRESH".equals(event.getAction()))
            {
                finish();
            }
        }
    }
    /**
     * Only the back arrow is wired here. The action buttons, address fields and contact links are
     * bound later in refreshUI, once an order exists.
     */
    @Override
    protected void setListener()
    {
        iv_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


    /**
     * 物流信息修改
     */
    private void initUserReceiveFragment() {

        // The address editor returns its edited fields as a map. The map goes straight to
        // saveOrderInfo, which adds the order id. Because it contains none of the flag keys
        // checked on success, the result normally lands in the redraw branch.
        userReceiveInfoFragment = new UserReceiveInfoFragment();
        userReceiveInfoFragment.setOnCallBack(new UpdateReceiveInfoOnCallBack() {
            @Override
            public void onCallBack(Map<String, String> params) {
                saveOrderInfo(params);
            }

        });
    }

    /**
     * Sends one update for the current order. The caller's map names the change, and id is put
     * into that same map. The success handler then picks its reaction by testing the flag keys in
     * a fixed order, where the first "1" found wins.
     */
    private void saveOrderInfo(Map<String, String> params) {
        // The stored id overwrites any "id" the caller may have set, so an update always targets
        // the order shown.
        params.put("id", id);
        UpdateOrderTask updateTask = new UpdateOrderTask(thisInstance,true);
        updateTask.setParams(params);
        updateTask.setOnFinishExecute(new UpdateOrderTaskOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<Order> cs) {
                // Each flag branch closes the screen and posts ORDERLIST_CHANGE_PAGE with a page
                // number for the list. For example, a confirmed receipt posts 4 and a delivery
                // flag posts 2. The eventBus null check only guards the post; the screen closes
                // either way.
                if ("1".equals(params.get("receipted")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));

                } else if ("1".equals(params.get("deliveryed")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 2));

                } else if ("1".equals(params.get("refund_cancel")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 2));

                } else if ("1".equals(params.get("return_cancel")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 1));

                } else if ("1".equals(params.get("return_reject")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));

                } else if ("1".equals(params.get("refund_reject")))
                {
                    // This branch posts the list event before showing the server's message and
                    // closing, while the other flag branches close first.
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));
                    ActivityUtil.showToast(OrderDetailFragment.this.thisInstance, cs.getErrorMsg());
                    finish();
                } else if ("1".equals(params.get("server_setpin")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 2));

                } else if ("1".equals(params.get("return_confirm")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));

                }
                else if ("1".equals(params.get("refund_agree")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));

                } else if ("1".equals(params.get("server_stepin")))
                {
                    // Shows the server's message from the result and closes, without posting a
                    // list event.
                    ActivityUtil.showToast(OrderDetailFragment.this.thisInstance, cs.getErrorMsg());
                    finish();
                } else if (!TextUtils.isEmpty(params.get("rsreson")))
                {
                    finish();
                    if (null != eventBus)eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 1));

                } else
                {
                    refreshUI(cs.getResultData());
                }

            }

            // A failed update leaves the screen and curOrder unchanged and shows nothing from this
            // handler.
            @Override
            public void onError() {

            }

        });
        updateTask.execute();
    }

    /**
     * 获取订单再详情
     */
    private void getOrderInfo(String uid, int type) {


        // uid is the order id. type tells the task which side is asking, so the same id can be
        // loaded as buyer or as seller.
        GetOrderInfoTask getOrderInfoTask = new GetOrderInfoTask(thisInstance, uid);
        getOrderInfoTask.setType(type);
        getOrderInfoTask.setOnFinishExecute(new GetOrderInfoTaskOnFinishExecute() {

            @Override
            public void onSuccess(CommonResult<Order> cs) {
                // Every successful load goes through refreshUI, which replaces curOrder. If the
                // result holds no order, curOrder becomes null and the views are left as they
                // were.
                refreshUI(cs.getResultData());
            }

            @Override
            public void onError() {
                // A failed load is treated as fatal for this screen: the user gets a toast and the
                // host activity closes.
                ActivityUtil.showToast(OrderDetailFragment.this.thisInstance, R.string.text_order_error);
                finish();

            }

        });

        getOrderInfoTask.execute();
    }


    /**
     * Wires every bottom-bar button plus the address copy fields. It is called again on each
     * redraw, and each call replaces the previous listener, so handlers never pile up. Visibility
     * is decided in refreshUI, not here.
     */
    private void setBottomBtnsetListener() {
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_cancel");
                // The reason list depends on the side: sellers (type 2) get their own array. The
                // chosen entry's text, not its index, is what the server receives.
                String rsreson_array[] = getResources().getStringArray(R.array.rsreson_choose);
                if (type == 2) {
                    rsreson_array = getResources().getStringArray(R.array.rsreson_choose_sell);
                }

                // A final copy is needed so the anonymous listener can read the array that was
                // actually shown.
                final String[] finalRsreson_array = rsreson_array;
                ActivityUtil.showSingleChooseDialog(thisInstance, rsreson_array, new ItemDialogOnChooseListener() {
                    @Override
                    public void onChoose(DialogInterface dialog, int which) {
                        String rsreson = finalRsreson_array[which];
                        orderCancel(rsreson);
                    }

                });
            }
        });
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is blocked until the order has both a delivery address and a mobile
                // number. When curOrder is null, the check is skipped and nothing is shown either,
                // because the second block also requires a non-null order.
                if (curOrder != null && (TextUtils.isEmpty(curOrder.getAddress_address()) || TextUtils.isEmpty(curOrder.getAddress_mobile()))) {
                    ActivityUtil.showToast(thisInstance, R.string.title_receive_hint);

                } else {
                    // Rebuilds the dialog and its callbacks if the field is empty. Otherwise the
                    // existing instance is reused with fresh order values.
                    if (payFragment == null) {
                        LogUtils.d("payFragment is null");
                        initPayFragment();
                    }
                    if (curOrder != null) {
                        payFragment.setOrder_id(curOrder.getId());
                        // Order type 1 is passed unconditionally, together with the order id,
                        // total price and transaction id of the order now on screen.
                        payFragment.setOrder_type(1);
                        payFragment.setOrder_amount(curOrder.getTotal_price());

                        payFragment.setOrder_sn(curOrder.getTransid());
                        // Showing a DialogFragment that is already added would make the
                        // FragmentManager reject the second add, so repeated taps are ignored
                        // while the dialog is up.
                        if (!payFragment.isAdded()) {
                            payFragment.show(thisInstance.getFragmentManager(), "pay_dialog");
                        }
                    }
                }


            }
        });
        btn_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit box is prefilled with the current price as text. It uses a number input
                // type, and whatever text is confirmed is sent unchanged as "price".
                String curPrice = curOrder.getPrice() + "";
                ActivityUtil.inputTextBox(thisInstance, R.string.action_edit_order, "price", curPrice, 12, InputType.TYPE_CLASS_NUMBER, new InputTextBoxOnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, EditText view) {
                        MobclickAgent.onEvent(thisInstance,"order_price_edit");
                        orderEditPrice(view.getText().toString());
                    }

                });

            }
        });
        btn_deliver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_delivery");
                // Delivery is entered in a web page rather than through saveOrderInfo. The result
                // then comes back through a WebEvent or OrderEvent, not through this fragment's
                // update handler.
                orderDelivery(curOrder);
            }
        });
        btn_receipted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming receipt asks first. Only the positive button sends "receipted", which
                // closes the screen and posts list page 4 on success.
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_receipt, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        MobclickAgent.onEvent(thisInstance,"order_receipted");
                        orderReceipt(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        // Return, refund and refund-express each open the web activity with an "act" value and the
        // order id. The page title comes from a string resource, and refund-express reuses the
        // refund title.
        btn_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_return");
                Map<String, String> params = new HashMap<>();
                params.put("act", "return");
                params.put("id", curOrder.getId());
                LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.action_return), params);
            }
        });
        btn_refund.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_refund");
                Map<String, String> params = new HashMap<>();
                params.put("act", "refund");
                params.put("id", curOrder.getId());
                LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.action_refund), params);
            }
        });
        btn_return_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_return_cancel");
                // The analytics event is logged once when the dialog opens and again on confirm,
                // so the two counts together show how often users back out.
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_return_cancel, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        MobclickAgent.onEvent(thisInstance,"order_return_cancel");
                        orderReturnCancel(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        btn_return_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_return_confirm");
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_return_confirm, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        MobclickAgent.onEvent(thisInstance,"order_return_confirm");
                        orderReturnConfirm(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        btn_refund_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_refund_cancel");
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_refund_cancel, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        MobclickAgent.onEvent(thisInstance,"order_refund_cancel");
                        orderRefundCancel(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        btn_refund_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_refund_confirm");
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_refund_agree, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        MobclickAgent.onEvent(thisInstance,"order_refund_confirm");
                        orderRefundAgree(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        // The rate page gets the opposite side's code: a buyer (type 1) passes 2 and any other
        // type passes 1.
        btn_rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_rate");
                if (type == 1) {
                    LinkHelper.showOrderRate(thisInstance, curOrder.getId(), 2);
                } else {
                    LinkHelper.showOrderRate(thisInstance, curOrder.getId(), 1);
                }
            }
        });
        btn_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_service");
                // The logged-in user is read fresh at click time instead of from the curUser
                // field, so a login since the screen opened is picked up.
                User curUser = ((ObteNexApplication) thisInstance.getApplication())
                        .getLoginUser();
                LinkHelper.launchOnlineService(thisInstance,
                        curUser);
            }
        });
        btn_refund_express.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_refund_express");
                Map<String, String> params = new HashMap<>();
                params.put("act", "refund_express");
                params.put("id", curOrder.getId());
                LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.action_refund), params);
            }
        });
        // Seller-side rejections ask for confirmation first. On success, the handler posts list
        // page 4 and closes; refund rejection also shows the server's message.
        btn_reject_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_reject_return");
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_reject_return, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        orderReturnReject(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        btn_reject_refund.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_reject_refund, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        orderRefundReject(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });
        // Sends the "delete" flag. saveOrderInfo has no branch for it, so a successful delete
        // redraws with whatever order the server returns instead of closing.
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance,"order_delete");
                DialogUtil.showConfrimDialog(thisInstance, R.string.text_confirm_order_delete_confirm, R.string.text_sure, new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        orderDelete(curOrder);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });

        // Tapping the name, phone, address or the copy label all copy the same combined address
        // line.
        tv_receipt_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderAddress();
            }
        });
        tv_receipt_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderAddress();
            }
        });
        tv_receipt_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderAddress();
            }
        });
        tv_address_no_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderAddress();
            }
        });
    }
    /**
     * Joins name, mobile and address with single spaces and puts the text on the clipboard. For
     * example, the fields "A", "1" and "B" give "A 1 B". A null field is appended as the text
     * "null".
     */
    private void copyOrderAddress()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(curOrder.getAddress_realname());
        sb.append(" ");
        sb.append(curOrder.getAddress_mobile());
        sb.append(" ");
        sb.append(curOrder.getAddress_address());
        CommonUtil.copyText(thisInstance, sb.toString());
    }
    /**
     * Central redraw. It stores the order, fills the text fields, shows the bottom-bar buttons for
     * the status and side, and rebinds click handlers that capture this order. A null order only
     * clears curOrder and leaves the views untouched.
     */
    private void refreshUI(final Order order) {
        curOrder = order;
        if (order != null) {
            // Status info is rendered as HTML. Concatenating with an empty string turns a null
            // value into the text "null" instead of passing null.
            tv_status_info.setText(Html.fromHtml(order.getStatus_info() + ""));

            setBottomBtnsetListener();

            // Bottom-bar buttons by status, with type 2 as seller and other types as buyer. 1
            // shows cancel with edit or pay; 2 shows deliver or return; 3 shows deliver relabelled
            // as edit-express, or receipt plus refund; 6 and 9 show a seller or buyer action plus
            // service. 11 shows return-confirm or refund-express, 4 shows rating, 5 and 8 show
            // only the bar, and 7 or any other status hides the bar.
            if (order.getStatus() == 5) {
                view_bottom.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 1) {
                view_bottom.setVisibility(View.VISIBLE);
                if (type == 2) {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.VISIBLE);

                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_pay.setVisibility(View.VISIBLE);

                }
            } else if (order.getStatus() == 2) {
                view_bottom.setVisibility(View.VISIBLE);
                if (type == 2) {
                    btn_deliver.setVisibility(View.VISIBLE);
                } else {
                    btn_return.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == 9) {
                view_bottom.setVisibility(View.VISIBLE);
                if (type == 2) {
                    btn_return_confirm.setVisibility(View.VISIBLE);
                } else {
                    btn_return_cancel.setVisibility(View.VISIBLE);
                    btn_service.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == 3) {
                view_bottom.setVisibility(View.VISIBLE);
                if (type == 2) {
                    view_bottom.setVisibility(View.VISIBLE);
                    btn_deliver.setVisibility(View.VISIBLE);
                    btn_deliver.setText(R.string.action_edit_express);
                } else {
                    view_bottom.setVisibility(View.VISIBLE);
                    btn_receipted.setVisibility(View.VISIBLE);
                    btn_refund.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == 6) {
                view_bottom.setVisibility(View.VISIBLE);
                if (type == 2) {
                    btn_refund_confirm.setVisibility(View.VISIBLE);
                    btn_service.setVisibility(View.VISIBLE);

                } else {
                    btn_refund_cancel.setVisibility(View.VISIBLE);
                    btn_service.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == 11) {
                view_bottom.setVisibility(View.VISIBLE);
                btn_service.setVisibility(View.GONE);
                if (type == 1) {
                    btn_return_confirm.setVisibility(View.GONE);
                    btn_refund_express.setVisibility(View.VISIBLE);

                } else {
                    btn_return_confirm.setVisibility(View.VISIBLE);
                    btn_refund_express.setVisibility(View.GONE);
                }
            } else if (order.getStatus() == 7) {
                view_bottom.setVisibility(View.GONE);
            } else if (order.getStatus() == 4) {
                view_bottom.setVisibility(View.VISIBLE);
                // Each side rates only if its own rating is still 0. For example, a buyer with
                // buyer_rate 0 sees "rate seller", a seller with seller_rate 0 sees "rate buyer",
                // and a buyer who has already rated sees no rate button.
                if(order.getBuyer_rate()==0&&type==1) {
                    btn_rate.setVisibility(View.VISIBLE);
                    btn_rate.setText(R.string.action_rate_seller);
                }else if(order.getSeller_rate()==0&&type==2){
                    btn_rate.setVisibility(View.VISIBLE);
                    btn_rate.setText(R.string.action_rate_buyer);
                } else {
                    btn_rate.setVisibility(View.GONE);

                }
            } else if (order.getStatus() == 8) {
                view_bottom.setVisibility(View.VISIBLE);

            } else {
                view_bottom.setVisibility(View.GONE);
            }
            // Only at status 1, and only for a non-seller, does the receipt block show an arrow
            // and open the address editor.
            if (order.getStatus() == 1)
            {
                if (type == 2)
                {
                    ic_receipt_arrow.setVisibility(View.GONE);
                } else
                {
                    ic_receipt_arrow.setVisibility(View.VISIBLE);
                    view_receipt.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The check is repeated at click time: the editor opens only if it is
                            // not already shown and the side is still the buyer, since type can
                            // change through an OrderEvent after this listener was set.
                            if (!userReceiveInfoFragment.isAdded() && type == 1)
                            {
                                userReceiveInfoFragment.setOrder(order);
                                userReceiveInfoFragment.show(thisInstance.getFragmentManager(), "update_user_receiveinfo");
                            }
                        }
                    });
                }
            } else
            {
                ic_receipt_arrow.setVisibility(View.GONE);
            }

            // The shipping block appears for any status above 1. Status 11 shows the return
            // parcel's company and number under the refund title, and every other status shows the
            // outbound shipment.
            if ((order.getStatus()) > 1)
            {
                view_express.setVisibility(View.VISIBLE);
                if(order.getStatus()==11){
                    tv_express_title.setText(R.string.text_refund_express_title_label);
                    if (!TextUtils.isEmpty(order.getRefund_post_numb()))
                    {
                        tv_express_no_copy.setVisibility(View.VISIBLE);
                        view_express_arrow.setVisibility(View.VISIBLE);
                        // Tapping the block opens the tracking page from the order's express URL.
                        // The title passed is the Chinese for "logistics query".
                        view_express.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(thisInstance, "express_query");
                                LinkHelper.showWebActivity(thisInstance, "物流查询",
                                        order.getExpress_url());
                            }
                        });
                        tv_express_no_copy.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                CommonUtil.copyText(thisInstance, order.getRefund_post_numb());
                            }
                        });
                        if (!TextUtils.isEmpty(order.getRefund_post_comp()))
                        {
                            // Company and number are written only when present, so a missing value
                            // leaves the text already in the view.
                            tv_express_com.setText(order.getRefund_post_comp() + "");
                        }
                        if (!TextUtils.isEmpty(order.getRefund_post_numb()))
                        {
                            tv_express_no.setText(order.getRefund_post_numb() + "");
                        }
                    }else{
                        view_express_arrow.setVisibility(View.GONE);
                    }
                }else{
                    tv_express_title.setText(R.string.text_express_title_label);
                    if (!TextUtils.isEmpty(order.getPost_numb())) {
                        tv_express_no_copy.setVisibility(View.VISIBLE);
                        view_express_arrow.setVisibility(View.VISIBLE);
                        view_express.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(thisInstance, "express_query");
                                LinkHelper.showWebActivity(thisInstance, "物流查询",
                                        order.getExpress_url());
                            }
                        });
                        if (!TextUtils.isEmpty(order.getPost_comp())) {
                            tv_express_com.setText(order.getPost_comp() + "");
                        }
                        if (!TextUtils.isEmpty(order.getPost_numb())) {
                            tv_express_no.setText(order.getPost_numb() + "");
                        }
                        // In the outbound case, both the number itself and the copy label copy the
                        // tracking number. In the return case, only the copy label does.
                        tv_express_no.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.copyText(thisInstance, order.getPost_numb());
                            }
                        });
                        tv_express_no_copy.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.copyText(thisInstance, order.getPost_numb());
                            }
                        });
                    } else {
                        view_express_arrow.setVisibility(View.GONE);
                    }
                }
            } else {
                view_express.setVisibility(View.GONE);
            }
            // The price shown is the order's own price, and the struck-through styling marks it
            // against the total amount below.
            tv_order_price.setText(CommonUtil.formatPrice(order.getPrice()));
            // Strike-through is added to the paint's existing flag set, which is kept.
            if (order.getStatus() != 0) {
                //添加中划线
                tv_order_price.getPaint().setFlags(tv_order_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }
            // Shipping fee and total amount are formatted the same way as the price.
            tv_auction_post_price.setText(CommonUtil.formatPrice(order.getPost_price()));
            tv_order_amount.setText(CommonUtil.formatPrice(order.getTotal_price()));
            // The receipt fields use the same empty-string concatenation, so a missing name, phone
            // or address appears as "null".
            tv_receipt_name.setText(order.getAddress_realname() + "");
            tv_receipt_phone.setText(order.getAddress_mobile() + "");
            tv_receipt_address.setText(order.getAddress_address() + "");
            // The copy label is offered only when there is an address to copy.
            if (!TextUtils.isEmpty(order.getAddress_address())) {
                tv_address_no_copy.setVisibility(View.VISIBLE);
            } else {
                tv_address_no_copy.setVisibility(View.GONE);
            }

            // The viewer contacts the other party: a buyer (type 1) gets the seller and any other
            // type gets the buyer. The label changes to match.
            User contactUser = null;
            if (type == 1) {
                contactUser = order.getSeller();
                tv_message.setText(R.string.action_seller_contact);
            } else {
                contactUser = order.getBuyer();
                tv_message.setText(R.string.action_buyer_contact);
            }
            // With no contact user, the chat and dial views keep whatever listener they had
            // before, or none on the first draw.
            if (contactUser != null) {
                final User finalContactUser = contactUser;
                tv_message.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(thisInstance,"order_chat");
                        // Chat needs a login. Without one, the login screen opens with the code
                        // 34, and the chat itself is not opened afterwards by this code.
                        if (mApplication.getLoginUser() == null) {
                            LinkHelper.showUserLogin(thisInstance, 34);
                        } else {
                            LinkHelper.showUserChat(thisInstance, finalContactUser, order);
                        }
                    }
                });
                tv_dial.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(thisInstance,"order_dial");
                        // Builds a dial intent from the contact's phone.
                        startActivity(IntentUtil.getDialIntent(finalContactUser.getPhone()));
                    }
                });
            }

            // Topic details fill in only when the order carries a topic, and tapping the block
            // opens that topic by its id and type.
            if (order.getTopic() != null) {
                tv_topic_nickname.setText(order.getTopic().getNickname());
                tv_topic_content.setText(order.getTopic().getSummary());
                CacheUtil.setCacheImage(thisInstance, iv_topic_pic, order.getTopic().getPic(), R.drawable.img_default_small, R.drawable.img_default_small);

                view_topic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkHelper.showTopicDetail(thisInstance, order.getTopic().getId(), order.getTopic().getType());
                    }
                });
            }
        }

    }

    /**
     * 订单取消
     */
    private void orderCancel(String rsreson) {
        // The reason text is the only key sent. It routes the success to the cancellation branch,
        // which closes the screen and posts list page 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("rsreson", rsreson);
        saveOrderInfo(params);
    }

    /**
     * 订单编辑价格
     *
     * @param price
     */
    private void orderEditPrice(String price) {
        // The price is sent as typed. No flag key is set, so on success the screen redraws with
        // the updated order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("price", price);
        saveOrderInfo(params);
    }

    /**
     * 发物流
     *
     * @param order
     */
    private void orderDelivery(Order order) {
        MobclickAgent.onEvent(thisInstance,"order_delivery");
        Map<String, String> params = new HashMap<>();
        // The order parameter is not read; the id comes from curOrder, the same object the button
        // handler passes in.
        params.put("act", "delivery");
        params.put("id", curOrder.getId());
        LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.action_deliver), params);
    }

    /**
     * 订单已收货
     *
     * @param order
     */
    private void orderReceipt(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // The receipt flag routes success to the branch that closes the screen and posts list page
        // 4.
        params.put("receipted", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单申请退货
     *
     * @param order
     */
    private void orderRefund(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // "refund" has no branch in the success handler, so a successful request redraws the
        // screen.
        params.put("refund", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单收货取消申请退货
     *
     * @param order
     */
    private void orderRefundCancel(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success closes the screen and posts list page 2.
        params.put("refund_cancel", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单取消申请退货
     *
     * @param order
     */
    private void orderReturnCancel(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success closes the screen and posts list page 1.
        params.put("return_cancel", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单收货申请退货确认
     *
     * @param order
     */
    private void orderRefundConfirm(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // "refund_confirm" has no success branch, so the result redraws the screen.
        params.put("refund_confirm", "1");
        saveOrderInfo(params);
    }
    /**
     * 订单退款同意
     *
     * @param order
     */
    private void orderRefundAgree(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Sent by the seller's refund-confirm button. Success closes the screen and posts list
        // page 4.
        params.put("refund_agree", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单确认申请退货货已到
     *
     * @param order
     */
    private void orderReturnConfirm(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success closes the screen and posts list page 4.
        params.put("return_confirm", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单拒绝退货
     *
     * @param order
     */
    private void orderReturnReject(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success closes the screen and posts list page 4.
        params.put("return_reject", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单卖家拒绝申请退货
     *
     * @param order
     */
    private void orderRefundReject(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success posts list page 4, shows the server's message and closes the screen.
        params.put("refund_reject", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单买家介入
     *
     * @param order
     */
    private void orderStepin(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // Success shows the server's message and closes the screen, without a list event.
        params.put("server_stepin", "1");
        saveOrderInfo(params);
    }

    /**
     * 订单删除
     *
     * @param order
     */
    private void orderDelete(Order order) {
        Map<String, String> params = new HashMap<String, String>();
        // No branch matches "delete", so success redraws with the server's returned order.
        params.put("delete", "1");
        saveOrderInfo(params);
    }

    /**
     * Receives the result of the third-party payment activity started in onThirdPayAfter. Other
     * request codes pass straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CorePreferences.DEBUG("requestCode:" + requestCode+",resultCode:"+resultCode);
        switch (requestCode){
            case REQUEST_CODE_PAYMENT:
                // A cancelled or failed launch, or a missing data intent, produces no message at
                // all. Only an OK result with data is inspected.
                if (data != null && resultCode==Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    // "success" shows the success flow and "cancel" a cancel toast; any other
                    // value, including "fail", shows the error toast. The error and extra messages
                    // are read but not shown.
                    if (result.equals("success")) {
                        showPaySuccess();

                    } else if (result.equals("cancel")) {
                        ActivityUtil.showToast(thisInstance, R.string.text_pay_cancel);

                    } else {
                        ActivityUtil.showToast(thisInstance, R.string.text_pay_error);
                    }
                }
                break;

        }
        // super is called after handling, so any base-class processing sees the same result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Both payment paths end here. The user sees the success toast, this screen closes, and the
     * buyer order list opens with the argument 2.
     */
    private void showPaySuccess(){
        ActivityUtil.showToast(thisInstance, R.string.text_pay_success);
        finish();
        LinkHelper.showMyBuyOrder(thisInstance,2);
    }

    private void hidePayDialog(){
        // dismiss() commits a fragment transaction, which the framework refuses after state has
        // been saved. Requiring the dialog to be both added and resumed means a cancel arriving at
        // other times is only logged.
        if(null!=payFragment&&payFragment.isAdded()&&payFragment.isResumed()){
            payFragment.dismiss();
        }else{
            LogUtils.d("payFragment no add");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the default bus stops delivering events to a
        // destroyed fragment.
        if(null!=eventBus)eventBus.unregister(this);
    }
}
