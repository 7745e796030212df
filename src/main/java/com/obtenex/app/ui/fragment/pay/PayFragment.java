/*
 * Shows a payment-method dialog for one order and starts the payment for the channel the user
 * taps. The host creates it with newInstance, sets the order fields and a PayCallBack, then shows
 * it. When the view is built, the views are looked up, a password dialog is prepared, the balance
 * option is configured, and the click listeners are attached. Alipay and WeChat taps pay at once.
 * A balance tap first asks for the pay password, and only that dialog's callback starts the
 * payment. OrderPayTask reports progress through its listener, which forwards each stage to the
 * host's PayCallBack.
 */
package com.obtenex.app.ui.fragment.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.pingplusplus.android.PingppLog;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.GetUserBalanceTask;
import com.obtenex.app.task.OrderPayTask;
import com.obtenex.app.ui.fragment.user.InputPayPwdFragment;
import com.obtenex.app.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

/**
 * 支付方式
 */
public class PayFragment extends DialogFragment {
    /**
     * These strings are passed as the payment argument of OrderPayTask; CHANNEL_BALANCE is used
     * only from the password dialog callback.
     */
    public static final String CHANNEL_ALIPAY = "alipay"; // 支付宝支付
    public static final String CHANNEL_WECHAT = "wx"; // 微信支付
    public static final String CHANNEL_BALANCE = "balance"; // 余额支付

    protected Activity thisInstance;
    /**
     * The order fields are filled by the host through the setters after construction; order_amount
     * is read later, when the balance result arrives and when a payment starts.
     */
    private double order_amount = 0;
    private String order_id = "";
    private String order_sn = "";
    private int order_type = 0;
    private View balance_view;
    private View alipay_view;
    private View weixin_view;
    private Button cancel_view;
    private User curUser;
    /**
     * Built in initPayPwdFragment, so it exists before any balance click can show it.
     */
    private InputPayPwdFragment inputPayPwdFragment;
    private TextView tv_balance_pay_title;
    private TextView tv_balance_pay_remark;

    private PayCallBack onCallBack;
    /**
     * Null until the password dialog first submits; after that it stays set, so later Alipay or
     * WeChat payments also enable and disable it.
     */
    private Button btn_pwd_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.pay_dialog);
        thisInstance = getActivity();
        // The login user is read once here; a login change while the dialog is open is not seen.
        curUser = ((ObteNexApplication) thisInstance.getApplication()).getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before initData and setListener use them, so this order
        // cannot be swapped.
        View fragmentView = createView(inflater, container, savedInstanceState);
        initFragment(fragmentView);
        initData();
        setListener();
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_payment, container, false);
    }

    protected void initFragment(View payView) {
        balance_view = payView.findViewById(R.id.balance_view);
        alipay_view = payView.findViewById(R.id.alipay_view);
        weixin_view = payView.findViewById(R.id.weixin_view);
        cancel_view = (Button) payView.findViewById(R.id.cancel_view);
        tv_balance_pay_title = (TextView) payView.findViewById(R.id.tv_balance_pay_title);
        tv_balance_pay_remark = (TextView) payView.findViewById(R.id.tv_balance_pay_remark);

        initPayPwdFragment();

        PingppLog.DEBUG = false; // 关闭ping++ log
    }

    protected void initData() {
        if (curUser == null) {
            ActivityUtil.showToast(thisInstance, R.string.text_login_failure);
            // Dismissing does not stop this method; initPayPwd still runs but does nothing, since
            // it checks for a null user itself.
            this.dismiss();
        }

        initPayPwd();
    }

    // 加载支付密码Fragment
    private void initPayPwdFragment() {
        inputPayPwdFragment = new InputPayPwdFragment();
        inputPayPwdFragment.setOnCallBack(new InputPayPwdFragment.InputPayPwdOnCallBack() {
            @Override
            public void onCallBack(Button btn_submit, String paypwd) {
                // The submit button is kept so the payment listener can disable it during the
                // request and re-enable it on error.
                btn_pwd_submit = btn_submit;
                orderPay(order_type, order_id, CHANNEL_BALANCE, paypwd);
            }
        });
    }

    // 初始化支付密码提示
    private void initPayPwd() {
        if (curUser != null) {
            // With no pay password set, balance payment is blocked and a tap only shows a hint
            // toast.
            if (curUser.getIs_setpwd() == 0) {
                tv_balance_pay_title.setEnabled(false);
                tv_balance_pay_remark.setEnabled(false);

                tv_balance_pay_remark.setText(R.string.input_pay_pwd_hint);
                tv_balance_pay_remark.setVisibility(View.VISIBLE);

                balance_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(thisInstance, "pay_balance_nopwd");
                        ActivityUtil.showToast(thisInstance, R.string.input_pay_pwd_tip);
                    }
                });
            } else {
                // The balance option stays disabled until the balance request succeeds and enables
                // the title.
                tv_balance_pay_title.setEnabled(false);
                tv_balance_pay_remark.setEnabled(false);

                // 用户余额支付
                userBalance(balance_view, tv_balance_pay_title, tv_balance_pay_remark);
            }
        }
    }

    /**
     * The balance view is not wired here; initPayPwd or the balance result supplies its listener.
     */
    protected void setListener() {
        alipay_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "pay_alipay");
                orderPay(order_type, order_id, CHANNEL_ALIPAY, "");
            }
        });

        weixin_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "pay_weixin");
                orderPay(order_type, order_id, CHANNEL_WECHAT, "");
            }
        });

        cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "pay_cancel");
                // The dialog is dismissed before onPayCancel, so the host sees it already closed.
                PayFragment.this.dismiss();
                if (onCallBack != null) {
                    onCallBack.onPayCancel();
                }
            }
        });
    }

    /**
     * It takes no arguments, so callers must use the setters before the dialog is used.
     */
    public static PayFragment newInstance() {
        PayFragment f = new PayFragment();
        return f;
    }

    /**
     * 用户余额支付
     * 
     * @param balance_view
     * @param tv_balance_pay_remark
     */
    private void userBalance(final View balance_view, final TextView tv_balance_title, final TextView tv_balance_pay_remark) {
        // The balance is loaded asynchronously; until onSuccess runs, tapping the balance row does
        // nothing.
        GetUserBalanceTask userBalanceTask = new GetUserBalanceTask(thisInstance);
        userBalanceTask.setOnListener(new GetUserBalanceTask.GetUserBalanceListener() {
            @Override
            public void onSuccess(CommonResult<String> cs) {
                tv_balance_title.setEnabled(true);
                String user_balance_val = "0";
                if (cs.getResultData() != null) {
                    user_balance_val = cs.getResultData();
                }

                // A null result counts as a zero balance. Any other text must parse as a number or
                // this throws. The balance is parsed as a double, so a balance equal to the
                // order amount covers it exactly.
                double user_balance = Double.parseDouble(user_balance_val);// 余额

                // Example: an order of 50.00 with a balance of 50.00 enables balance payment,
                // while a balance of 49.99 shows the shortage text instead.
                if (user_balance >= order_amount) {

                    tv_balance_pay_remark.setText(" ( " + CommonUtil.formatFullPrice(cs.getResultData()) + " )");
                    balance_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(thisInstance, "pay_balance");
                            // The isAdded check keeps a quick double tap from showing the password
                            // dialog twice.
                            if (inputPayPwdFragment.isAdded() == false) {
                                // The amount and order number are pushed on each tap, so the
                                // dialog shows the current values.
                                inputPayPwdFragment.setOrder_amount(order_amount);
                                inputPayPwdFragment.setOrder_sn(order_sn);
                                inputPayPwdFragment.show(getActivity().getFragmentManager(), "input_paypwd");
                            }
                        }
                    });
                } else {
                    tv_balance_pay_remark.setText(R.string.text_user_balance_lack);
                    tv_balance_pay_remark.setEnabled(false);
                    balance_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(thisInstance, "pay_balance_lack");
                            ActivityUtil.showToast(thisInstance, R.string.text_user_balance_lack_tip);
                        }
                    });
                }

                tv_balance_pay_remark.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // On failure the remark is hidden, the title stays disabled, and no click listener
                // is set on the balance row.
                tv_balance_pay_remark.setVisibility(View.GONE);
            }
        });

        userBalanceTask.execute();
    }

    // 订单支付
    private void orderPay(int order_type, String order_id, final String payment, final String pay_pwd) {
        // 充值订单(类型 2)不需要订单号
        if (order_type != 2 && TextUtils.isEmpty(order_id)) {
            // Any order type other than 2 with an empty id gets this toast and no request; a type
            // 2 order with an empty id still goes ahead.
            ActivityUtil.showToast(thisInstance, R.string.text_order_fail);
        } else {
            // The task receives order_amount as it is at the moment of the tap.
            OrderPayTask orderPayTask = new OrderPayTask(thisInstance, order_type, order_id, payment, pay_pwd, order_amount);
            orderPayTask.setListener(new OrderPayTask.OrderPayTaskListener() {
                @Override
                public void onPayBefore() {
                    if (onCallBack != null) {
                        onCallBack.onPayBefore();
                    }

                    if (btn_pwd_submit != null) {
                        // Disabling the submit button keeps the password from being sent again
                        // while the request is running.
                        btn_pwd_submit.setEnabled(false);
                    }
                }

                @Override
                public void onPayAfter(String data) {
                    LogUtils.d("pay charge:" + data);

                    // The balance result is told apart by a non-empty password; the Alipay and
                    // WeChat taps always pass an empty one.
                    if (!TextUtils.isEmpty(pay_pwd)) {
                        // 余额支付
                        if (onCallBack != null) {
                            onCallBack.onBalancePayAfter();
                        }
                    } else {
                        // 第三方商户支付
                        if (onCallBack != null) {
                            onCallBack.onThirdPayAfter(data);
                        }
                    }
                }

                @Override
                public void onPayError(String msg) {
                    // The submit button is re-enabled so the user can retry the password.
                    if (btn_pwd_submit != null) {
                        btn_pwd_submit.setEnabled(true);
                    }

                    // The server message is shown when present, otherwise a generic pay-error
                    // text.
                    if (!TextUtils.isEmpty(msg)) {
                        ActivityUtil.showToast(thisInstance, msg);
                    } else {
                        ActivityUtil.showToast(thisInstance, R.string.text_pay_error);
                    }

                    if (onCallBack != null) {
                        onCallBack.onPayError(msg);
                    }
                }

                @Override
                public void onPayError() {
                    // This overload takes no message; it only re-enables the button and shows no
                    // toast or host callback.
                    if (btn_pwd_submit != null) {
                        btn_pwd_submit.setEnabled(true);
                    }
                }
            });
            orderPayTask.execute();
        }
    }

    public PayCallBack getOnCallBack() {
        return onCallBack;
    }

    public void setOnCallBack(PayCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * onPayBefore comes first, followed by onThirdPayAfter, onBalancePayAfter or onPayError. Only
     * the cancel button triggers onPayCancel.
     */
    public interface PayCallBack {
        public void onPayBefore();

        // 第三方支付
        public void onThirdPayAfter(String data);

        // 余额支付
        public void onBalancePayAfter();

        public void onPayError(String msg);

        public void onPayCancel();
    }

}
