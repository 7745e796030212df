/*
 * Shows the user's orders in two OrderListFragment tabs, bought and sold, which differ only in the
 * type argument, 1 or 2. initFragment binds the views and wires the radio-strip and pager
 * listeners before initData adds the tabs. The two listeners mirror each other, so a swipe checks
 * the matching button and a check moves the pager. The info button opens a help page through
 * LinkHelper, and the back button finishes the activity.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseListFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.order.OrderListFragment;
import com.obtenex.app.util.LinkHelper;

public class UserOrderViewPagerFragment extends BaseListFragment {
    private RadioGroup mTabGroup;
    private ImageView iv_back, iv_info;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected ViewPager mViewPager;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_order, null);
    }

    @Override
    protected void initFragment(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_info = (ImageView) view.findViewById(R.id.iv_info);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabGroup = (RadioGroup) view.findViewById(R.id.tab_group);

        // The child fragment manager keeps the list pages nested inside this fragment.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        mTabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        //初始化加载所有TAB的数据
        mViewPager.setOffscreenPageLimit(2);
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
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help title comes from a string resource, and the "trade_note" key is passed
                // with it; thisInstance is an inherited field.
                LinkHelper.launchWebActivity(thisInstance, getResources().getString(R.string.text_trade_help), "trade_note");
            }
        });
    }

    private void initFilter() {


    }


    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The labels are fixed Chinese text rather than resources, and tag and type match: "1"
        // with type 1 for bought, "2" with type 2 for sold.
        adapter.addTab("我买的", "1", OrderListFragment.class, getBundle(1));
        adapter.addTab("我卖的", "2", OrderListFragment.class, getBundle(2));

    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Positions beyond 1 have no case and leave the radio group untouched; with exactly
            // two tabs, none occur.
            switch (i) {
                case 0:
                    mTabGroup.check(R.id.rb_one);
                    break;
                case 1:
                    mTabGroup.check(R.id.rb_two);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // A check id other than rb_one or rb_two, such as -1 from a cleared group, leaves the
            // pager where it is.
            switch (checkedId) {
                case R.id.rb_one:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.rb_two:
                    mViewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Only type is passed, so the two tabs differ in nothing else.
     */
    private Bundle getBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }
}
