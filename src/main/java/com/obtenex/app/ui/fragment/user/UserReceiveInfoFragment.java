/*
 * Full-screen dialog that edits a shipping name, phone number and address and returns them to the
 * caller as a map. Fields are prefilled from the logged-in user's saved address, and the order's
 * address replaces it when the order has a non-empty address_address. Saving checks the phone
 * (empty, then TextUtil.isMobliePhone), then the name, then the address, and shows a toast for the
 * first failing check. On success the callback, if set, gets the three values and the dialog
 * closes.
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

import java.util.HashMap;
import java.util.Map;

public class UserReceiveInfoFragment extends DialogFragment {

	private ImageView btn_back;
	private TextView top_title;
	private Button btn_save;

	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private String realname;
	private String phone;
	private String address;

	private UpdateReceiveInfoOnCallBack onCallBack;

	private User user;
	private Order order;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public UpdateReceiveInfoOnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(UpdateReceiveInfoOnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData fills the text fields bound by initFragment, and setListener needs the buttons,
		// so this order is required.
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
		return inflater.inflate(R.layout.user_receive_info, null);
	}

	protected void initFragment(View view) {
		top_title = (TextView) view.findViewById(R.id.top_title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		// The save button is the view with id btn_submit.
		btn_save = (Button) view.findViewById(R.id.btn_submit);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_address = (EditText) view.findViewById(R.id.et_address);

		top_title.setText(R.string.title_receive_title);
	}

	protected void initData() {
		// The logged-in user replaces any value given through setUser.
		user = ((ObteNexApplication) getActivity().getApplication()).getLoginUser();
		if (user != null) {
			realname = user.getAddress_realname();
			phone = user.getAddress_mobile();
			address = user.getAddress_address();
		}
		// When this branch runs, all three values come from the order, even empty ones; e.g. an
		// order with an address but no name leaves the name field blank despite the user's saved
		// name.
		if (order != null && !TextUtils.isEmpty(order.getAddress_address())) {
			realname = order.getAddress_realname();
			phone = order.getAddress_mobile();
			address = order.getAddress_address();
		}
		// Each field is filled only when its value is non-empty; otherwise the layout's default
		// text stays.
		if (!TextUtils.isEmpty(realname)) {
			et_name.setText("" + realname);
		}
		if (!TextUtils.isEmpty(phone)) {
			et_phone.setText("" + phone);
		}
		if (!TextUtils.isEmpty(address)) {
			et_address.setText("" + address);
		}

	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSubmit();
			}
		});

	}

	/**
	 * 保存
	 */
	private void saveSubmit() {
		// All three fields are read before validation, so every check sees the text currently
		// shown.
		phone = et_phone.getText().toString();
		realname = et_name.getText().toString();
		address = et_address.getText().toString();
		// Checks run in a fixed order and stop at the first failure, so only one hint appears per
		// tap.
		if (TextUtils.isEmpty(phone)) {
			ActivityUtil.showToast(getActivity(), R.string.text_register_phone_hint);
		} else if (!TextUtil.isMobliePhone(phone)) {
			ActivityUtil.showToast(getActivity(), R.string.text_phone_error_hint);
		} else if (TextUtils.isEmpty(realname)) {
			ActivityUtil.showToast(getActivity(), R.string.title_receive_name_hint);
		} else if (TextUtils.isEmpty(address)) {
			ActivityUtil.showToast(getActivity(), R.string.title_receive_address_hint);
		} else {
			if (onCallBack != null) {
				// The keys use the same address_ names as the User and Order getters read in
				// initData.
				Map<String, String> params = new HashMap<String, String>();
				params.put("address_realname", realname);
				params.put("address_mobile", phone);
				params.put("address_address", address);
				onCallBack.onCallBack(params);
			}
			// The dialog closes even when no callback is set, and the input is then dropped.
			dismiss();
		}
	}

	/**
	 * 收货信息回调
	 * 
	 */
	public interface UpdateReceiveInfoOnCallBack {
		void onCallBack(Map<String, String> params);
	}
}
