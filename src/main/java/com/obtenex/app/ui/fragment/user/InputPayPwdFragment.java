/*
 * Full-screen dialog that asks for a payment password and passes a hashed form of it to a callback
 * set by the caller. The caller sets either an Order or an order_sn and amount, plus the callback,
 * before showing it. onCreateView inflates the layout, binds views, fills the amount and order
 * labels, then wires the buttons. On submit an empty password only shows a toast; otherwise the
 * dialog clears the field, hands the callback the MD5 of the MD5 of the password, and closes.
 */
package com.obtenex.app.ui.fragment.user;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.User;
import com.obtenex.app.util.CommonUtil;

public class InputPayPwdFragment extends DialogFragment {

	private ImageView btn_back;
	private TextView top_title;
	private Button btn_submit;
	private EditText et_pay_pwd;
	private String pay_pwd;

	private TextView tv_pay_balance;
	private TextView tv_pay_amount;

	private InputPayPwdOnCallBack onCallBack;

	private User user;
	private Order order;
	private double order_amount;
	private String order_sn;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Order getOrder() {
		return order;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public InputPayPwdOnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(InputPayPwdOnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NORMAL with a black no-title theme makes the dialog fill the screen without a
		// title bar.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData writes into labels bound by initFragment, and setListener needs the buttons, so
		// this order is required.
		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.input_pay_pwd, null);
	}

	protected void initFragment(View view) {
		top_title = (TextView) view.findViewById(R.id.top_title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		et_pay_pwd = (EditText) view.findViewById(R.id.et_pay_pwd);
		tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
		tv_pay_balance = (TextView) view.findViewById(R.id.tv_pay_balance);
		ActivityUtil.onFocusChange(et_pay_pwd, true);
		top_title.setText(R.string.action_balance);
	}

	protected void initData() {
		// The logged-in user from the application replaces any value given through setUser; with
		// nobody logged in, both labels stay as the layout left them.
		user = ((ObteNexApplication) getActivity().getApplication()).getLoginUser();
		if (user != null) {
			// An Order takes precedence: its total price and transid fill the labels; otherwise
			// order_sn and order_amount are used, and a null order_sn is shown as the text "null".
			if (order != null) {
				tv_pay_amount.setText(CommonUtil.formatPrice(order.getTotal_price()));
				tv_pay_balance.setText("" + order.getTransid());
			} else {
				tv_pay_balance.setText("" + order_sn);
				// The amount is turned into a string before formatting, e.g. 12.5 becomes "12.5".
				tv_pay_amount.setText(CommonUtil.formatPrice("" + order_amount));
			}
		}
	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paySubmit();
			}
		});
	}

	/**
	 * 提交支付余额
	 */
	private void paySubmit() {
		pay_pwd = et_pay_pwd.getText().toString();
		// 输入验证
		if (TextUtils.isEmpty(pay_pwd)) {
			ActivityUtil.showToast(getActivity(), R.string.input_pay_password_hint);
		} else {
			if (onCallBack != null) {
				// The typed password is cleared from the field before the callback runs.
				et_pay_pwd.setText("");
				// MD5 is applied twice, so the callback never receives the plain password.
				onCallBack.onCallBack(btn_submit, TextUtil.md5(TextUtil.md5(pay_pwd)));
			}
			// The dialog closes even when no callback is set, and the input is then dropped.
			dismiss();
		}
	}

	/**
	 * 密码输入回调
	 * 
	 */
	public interface InputPayPwdOnCallBack {
		void onCallBack(Button btn_view, String pay_pwd);
	}
}
