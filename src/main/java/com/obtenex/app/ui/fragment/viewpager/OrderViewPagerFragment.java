/*
 * Builds a two-tab order screen: the first tab shows an OrderDetailFragment given the inherited
 * order id and type, and the second shows a WebFragment that loads the order-status page for the
 * same id. Tabs are registered through the base pager's onSetupTabAdapter callback, and the
 * inherited back button is made visible after the base view setup.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.WebFragment;
import com.obtenex.app.ui.fragment.order.OrderDetailFragment;

public class OrderViewPagerFragment extends BaseViewPagerFragment {


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_viewpage_fragment, null);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        Bundle bundleDetail = new Bundle();
        bundleDetail.putString("id", id);
        bundleDetail.putInt("type", type);
        // The status address is a fixed query prefix with the raw id appended, so a null id ends
        // the address with the text "null".
        String url = "https://app.orders.example/?act=orderstatus&id=" + id;

        Bundle bundleStatus = new Bundle();
        bundleStatus.putString("url", url);

        // Tab position follows call order, so detail is page 0 and status page 1; the two tag
        // strings keep them apart in the adapter.
        adapter.addTab(getActivity().getResources().getString(R.string.title_tab_order_detail), "order_detail", OrderDetailFragment.class, bundleDetail);
        adapter.addTab(getActivity().getResources().getString(R.string.title_tab_order_status), "order_status", WebFragment.class, bundleStatus);
    }

    @Override
    protected void initFragment(View view) {
        super.initFragment(view);
        btn_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
    }

}
