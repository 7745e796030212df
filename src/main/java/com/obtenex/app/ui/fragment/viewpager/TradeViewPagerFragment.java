/*
 * Hosts a trade screen with a back button, a publish button and a ViewPager backed by an adapter
 * on the child fragment manager. One AddAuctionFragment dialog is created with the view and
 * reused. The publish button shows it only to a logged-in user, only while it is not already
 * added, and passes the inherited gid as its argument. Activity results are logged and then passed
 * to the base class.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseListFragment;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.ui.fragment.publish.AddAuctionFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class TradeViewPagerFragment extends BaseListFragment {

    private ImageView iv_back, iv_publish;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected ViewPager mViewPager;
    private AddAuctionFragment addAuctionFragment;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tradelist, null);
    }

    @Override
    protected void initFragment(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        // Created once per view, so every tap reuses this instance, and the isAdded check in the
        // click handler tests this same object.
        addAuctionFragment = new AddAuctionFragment();
    }

    @Override
    protected void initData() {
        initFilter();
        onSetupTabAdapter(mTabsAdapter);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObteNexApplication myApp = (ObteNexApplication) getActivity()
                        .getApplication();
                // A null login user is handed to LinkHelper.showUserLogin instead of the publish
                // dialog.
                if (myApp.getLoginUser() == null) {
                    LinkHelper.showUserLogin(getActivity(), 0);
                } else {
                    // The analytics event is recorded before the isAdded check, so a tap while the
                    // dialog is already showing still counts.
                    MobclickAgent.onEvent(getActivity(), "auction_publish");
                    if (!addAuctionFragment.isAdded()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", gid);
                        addAuctionFragment.setArguments(bundle);
                        addAuctionFragment.show(getChildFragmentManager(),
                                "add_auction_dialog");
                    }
                }
            }
        });
    }

    private void initFilter() {

    }

    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {

    }

    /**
     * Builds tab arguments from gid, type and sortord; unlike the topic screen's version, it adds
     * no bid or group.
     */
    private Bundle getBundle(String gid, int type, int sortord) {
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putInt("type", type);
        bundle.putInt("sortord", sortord);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Calling super keeps the base fragment's own result handling after the log line.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
