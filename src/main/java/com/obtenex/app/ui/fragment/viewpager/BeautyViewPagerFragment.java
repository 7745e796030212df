/*
 * Hosts a beauty list in a ViewPager with a single tab, plus a publish button that opens an
 * AddBeautyFragment dialog. initData first adds the BeautyListFragment tab with the uid argument
 * and then creates the dialog, whose callback refreshes the tab adapter after a publish. The
 * publish click shows the dialog only for a logged-in user and otherwise opens the login screen.
 * Activity results are forwarded to the dialog so it receives the results of screens it starts.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseListFragment;
import com.android.core.photoselector.model.PhotoModel;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.ui.fragment.publish.AddBeautyFragment;
import com.obtenex.app.ui.fragment.topic.BeautyListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 美女界面
 */
public class BeautyViewPagerFragment extends BaseListFragment {

    private ImageView iv_back;
    private ImageView iv_publish;
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    /**
     * Created in initData, so the publish listener relies on initData having run before the first
     * tap.
     */
    private AddBeautyFragment addBeautyFragment;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beautylist, null);
    }

    @Override
    protected void initFragment(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Tabs live in the child fragment manager, which is also where the publish dialog is
        // shown.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // With only one tab, the limit of 1 keeps just that page and its direct neighbour in
        // memory.
        mViewPager.setOffscreenPageLimit(1);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
        }
    }

    @Override
    protected void initData() {
        // The tab must be added before the dialog callback can refresh mTabsAdapter.
        onSetupTabAdapter(mTabsAdapter);
        initAddAuctionFragment();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null login user counts as logged out and sends the tap to the login screen
                // with argument 0.
                if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null) {
                    MobclickAgent.onEvent(getActivity(), "beauty_publish");
                    // Without this check a second quick tap would try to show a fragment that is
                    // already added, which throws IllegalStateException.
                    if (!addBeautyFragment.isAdded()) {
                        addBeautyFragment.show(getChildFragmentManager(), "add_auction_dialog");
                    }
                } else {
                    LinkHelper.showUserLogin(getActivity(), 0);
                }
            }
        });
    }

    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The visible tab title is "女神" and "beauty_list" is the second addTab argument; the list
        // fragment gets the current uid as its argument.
        adapter.addTab("女神", "beauty_list",
                BeautyListFragment.class, getBundle(uid));
    }

    /**
     * 初始化增加商贴
     */
    private void initAddAuctionFragment() {
        addBeautyFragment = AddBeautyFragment.newInstance();
        addBeautyFragment.setOnBeautyCallBack(new AddBeautyFragment.AddBeautyOnCallBack() {
            @Override
            public void onCallBack(List<PhotoModel> mPics) {
                // Asks the adapter to refresh its pages after the dialog calls back; the picked
                // photos passed to the callback are not used here.
                mTabsAdapter.notifyDataSetChanged();
            }
        });
    }

    private Bundle getBundle(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before initData has created the dialog.
        if (addBeautyFragment != null) {
            addBeautyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
