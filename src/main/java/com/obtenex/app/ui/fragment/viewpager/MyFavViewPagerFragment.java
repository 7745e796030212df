/*
 * Shows the user's favourites in three tabs, topics, trades and auctions, inside the layout also
 * used by MyJoinViewPagerFragment. Each tab fragment receives the inherited uid as its uid
 * argument.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.my.MyFavAuctionListFragment;
import com.obtenex.app.ui.fragment.my.MyFavTopicListFragment;
import com.obtenex.app.ui.fragment.my.MyFavTradeListFragment;

/**
 * 我的收藏
 */
public class MyFavViewPagerFragment extends BaseViewPagerFragment {

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
        // getBundle runs once per tab, so each fragment gets its own Bundle and no argument object
        // is shared between tabs.
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_topic), "my_topic", MyFavTopicListFragment.class, getBundle(uid));
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_trade), "my_trade", MyFavTradeListFragment.class, getBundle(uid));
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.action_auction), "my_auction", MyFavAuctionListFragment.class, getBundle(uid));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View innerView = layoutInflater.inflate(R.layout.viewpage_myfollow_fragment, null);
        return innerView;
    }

    /**
     * Holds only uid; a null uid is stored as null.
     */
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
