/*
 * Reuses the whole seller order screen and only swaps in the buyer title after the parent's
 * initFragment has set the seller one.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.view.View;

import com.obtenex.app.R;

/**
 * 买家订单管理
 */
public class MyBuyViewPagerFragment extends MySellViewPagerFragment {

    @Override
    protected void initFragment(View view) {
        super.initFragment(view);
        top_header.setVisibility(View.VISIBLE);
        top_title.setText(R.string.title_user_mybuy);
    }

}
