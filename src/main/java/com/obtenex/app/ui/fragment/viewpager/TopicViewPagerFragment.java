/*
 * Shows a group's topics split into category tabs, each a TopicListFragment, with a radio-button
 * strip kept in step with the ViewPager. initFragment binds the views and wires two listeners that
 * mirror each other: a swipe checks the matching button, and a check moves the pager. initData
 * must run after that, because it labels those buttons and fills that adapter while building the
 * publish dialog. The publish button opens the dialog only for a logged-in user, and activity
 * results are forwarded to it.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseListFragment;
import com.android.core.photoselector.model.PhotoModel;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Filter;
import com.obtenex.app.bean.Group;
import com.obtenex.app.ui.fragment.publish.AddTopicFragment;
import com.obtenex.app.ui.fragment.publish.AddTradeFragment;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicViewPagerFragment extends BaseListFragment {
    private List<Filter> cateFilter;
    private RadioGroup mTabGroup;
    private ImageView iv_back, iv_publish;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected ViewPager mViewPager;
    protected Group curGroup;

    private AddTopicFragment addTopicFragment;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topiclist, null);
    }

    @Override
    protected void initFragment(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabGroup = (RadioGroup) view.findViewById(R.id.tab_group);

        // Built on the child fragment manager, so the tab fragments are nested in this fragment
        // rather than in the activity.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        mTabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        //初始化加载所有TAB的数据
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initData() {
        // curGroup and cateFilter must both be set before onSetupTabAdapter: getBundle copies
        // curGroup into every tab, and the tab loop is skipped entirely while cateFilter is still
        // null.
        curGroup = (Group) getArguments().getSerializable("group");
        initFilter();
        onSetupTabAdapter(mTabsAdapter);
        initAddTopicFragment();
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
                // Without a logged-in user, the tap goes to LinkHelper.showUserLogin and no dialog
                // is shown.
                if (myApp.getLoginUser() == null) {
                    LinkHelper.showUserLogin(getActivity(), 0);
                } else {
                    MobclickAgent.onEvent(getActivity(), "topic_publish");
                    // The isAdded check stops a second tap from showing the same instance while it
                    // is attached; only then are its arguments replaced with the inherited gid.
                    if (!addTopicFragment.isAdded()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", gid);
                        addTopicFragment.setArguments(bundle);
                        addTopicFragment.show(getChildFragmentManager(),
                                "add_topic_dialog");
                    }

                }
            }
        });
    }

    private void showAddTopicDialog() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        AddTopicFragment newFragment = AddTopicFragment.newInstance();
        newFragment.show(ft, "add_topic_dialog");
    }

    private void initAddTopicFragment() {
        addTopicFragment = AddTopicFragment.newInstance();
        // A non-empty inherited bid swaps in an AddTradeFragment, which this assignment shows is
        // an AddTopicFragment subtype.
        if (!TextUtils.isEmpty(bid)) {
            addTopicFragment = AddTradeFragment.newInstance();
        }
        // When the dialog reports back, the pager adapter is asked to refresh; the chosen pictures
        // are not used here.
        addTopicFragment.setOnCallBack(new AddTopicFragment.AddTopicOnCallBack() {
            @Override
            public void onCallBack(List<PhotoModel> choosePics) {
                mTabsAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initFilter() {
        // The arrays are parallel, with the label and value at the same index, so the values array
        // needs at least as many entries as the labels array. The tab group needs as many
        // RadioButton children too, or getChildAt returns null.
        String[] cateFilters = getResources().getStringArray(R.array.action_cate_filter);
        String[] cateFilterVals = getResources().getStringArray(R.array.action_cate_filter_val);
        cateFilter = new ArrayList<>();
        for (int i = 0; i < cateFilters.length; i++) {
            cateFilter.add(new Filter(cateFilterVals[i], cateFilters[i]));
            RadioButton child = (RadioButton) mTabGroup.getChildAt(i);
            child.setText(cateFilters[i]);
        }

    }

    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        if (cateFilter != null)
            for (Filter filter : cateFilter) {
                // Each filter value serves as the tab tag and, parsed as an int, as sortord; a
                // value that is not a decimal integer throws NumberFormatException.
                adapter.addTab(filter.getName(), filter.getSortord(), TopicListFragment.class,
                        getBundle(type, gid, bid, Integer.parseInt(filter.getSortord())));
            }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only pages 0 to 2 map to buttons; any further page leaves the check unchanged.
            switch (i) {
                case 0:
                    mTabGroup.check(R.id.rb_one);
                    break;
                case 1:
                    mTabGroup.check(R.id.rb_two);
                    break;
                case 2:
                    mTabGroup.check(R.id.rb_three);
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
            // The pair does not loop: re-checking the already checked id is ignored by RadioGroup,
            // and selecting the current page does not fire onPageSelected.
            switch (checkedId) {
                case R.id.rb_one:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.rb_two:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.rb_three:
                    mViewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Every tab gets the same type, gid, bid and group and differs only in sortord.
     */
    private Bundle getBundle(int type, String gid, String bid, int sortord) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("gid", gid);
        bundle.putString("bid", bid);
        bundle.putInt("sortord", sortord);
        bundle.putSerializable("group", curGroup);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The null check covers a result that arrives before initData has created the dialog.
        if (addTopicFragment != null) {
            addTopicFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {

        }
    }

}
