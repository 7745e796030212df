/*
 * Shows what the user took part in as three tabs, topics, trades and auctions, each a list
 * fragment given the inherited uid. It matches MyFavViewPagerFragment in layout and tab tags and
 * differs only in the list fragment classes.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.my.MyJoinAuctionListFragment;
import com.obtenex.app.ui.fragment.my.MyJoinTopicListFragment;
import com.obtenex.app.ui.fragment.my.MyJoinTradeListFragment;

/**
 * 我参与的
 */
public class MyJoinViewPagerFragment extends BaseViewPagerFragment {

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
			// Each tab gets a fresh Bundle that holds uid as it is at setup time.
			tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_topic), "my_topic",MyJoinTopicListFragment.class, getBundle(uid));
			tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_trade), "my_trade",MyJoinTradeListFragment.class, getBundle(uid));
			tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_auction), "my_auction", MyJoinAuctionListFragment.class, getBundle(uid));
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle bundle) {
		View innerView = layoutInflater.inflate(R.layout.viewpage_myfollow_fragment, null);
		return innerView;
	}
	
	private Bundle getBundle(String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		return bundle;
	}
 

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
		
}
