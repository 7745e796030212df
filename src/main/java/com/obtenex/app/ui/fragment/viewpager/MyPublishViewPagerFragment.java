/*
 * Shows the user's own posts as two tabs, topics and auctions, in a dedicated layout. Both tab
 * fragments receive the inherited type and uid as arguments.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.my.MyAuctionListFragment;
import com.obtenex.app.ui.fragment.my.MyTopicListFragment;

/**
 * 我发布的
 */
public class MyPublishViewPagerFragment extends BaseViewPagerFragment {

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
			// A fresh Bundle per tab copies type and uid as they are when the tabs are set up, so
			// later changes to those fields do not reach tabs already added.
			tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_topic), "my_topic",MyTopicListFragment.class, getBundle(type,uid));
			tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_auction), "my_auction", MyAuctionListFragment.class, getBundle(type,uid));
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle bundle) {
		View innerView = layoutInflater.inflate(R.layout.viewpage_mypublish_fragment, null);
		return innerView;
	}
	
	private Bundle getBundle(int type,String uid) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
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
