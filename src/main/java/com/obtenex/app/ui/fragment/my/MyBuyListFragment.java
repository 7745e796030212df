/*
 * Reuses the order list unchanged and, after the parent has built its views, makes the top header
 * visible with the title_user_mybuy string.
 */
package com.obtenex.app.ui.fragment.my;

import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.order.OrderListFragment;

public class MyBuyListFragment extends OrderListFragment {

	@Override
	protected void initFragment(View v) {
		super.initFragment(v);
		top_header.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_user_mybuy);
	}

}
