/*
 * Supplies two tabs, a dynamic feed (MyRecommendListFragment) and a group page (GroupFragment), to
 * BaseViewPagerFragment, and adds search and sign-in buttons to the header. onSetupTabAdapter adds
 * the tabs, initFragment finds the header views after super.initFragment, and setListener wires
 * the clicks and a page listener on mViewPager. Activity results are passed on to every tab
 * fragment.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.ui.fragment.group.GroupFragment;
import com.obtenex.app.ui.fragment.group.MyRecommendListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class GroupViewPagerFragment extends BaseViewPagerFragment {

    private ImageView iv_search, iv_publish;
    private TextView btn_right;

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Titles come from resources, and the tags "home_follow" and "group_home" name the tabs;
        // neither tab gets arguments.
        adapter.addTab(getActivity().getResources().getString(R.string.title_dynamic),
                "home_follow", MyRecommendListFragment.class, null);
        adapter.addTab(getActivity().getResources().getString(R.string.title_group),
                "group_home", GroupFragment.class, null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewpage_fragment_group, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment(View view) {
        // The superclass setup runs first; the header views are then looked up in the same
        // inflated layout.
        super.initFragment(view);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        btn_right = (TextView) view.findViewById(R.id.btn_right);
        // The shared right-hand button is labelled as sign-in and shown together with the search
        // icon.
        btn_right.setText(R.string.text_sign_in);
        iv_search.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Logs a search event and opens topic search with no preset argument.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "group_search");
                LinkHelper.showTopicSearch(thisInstance, null);
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "group_signin");
                // Opens the "integral" web page, titled with the sign-in text.
                LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.text_sign_in), "integral");
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the second tab added, GroupFragment; only selecting it logs the
                // event.
                if (position == 1) {
                    MobclickAgent.onEvent(thisInstance, "user_recommend");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onEvent(TopicEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each tab fragment the adapter returns, two here, so a tab sees
        // results for activities it started.
        int fragment_count = mTabsAdapter.getCount();
        for (int i = 0; i < fragment_count; i++) {
            Fragment fragment = mTabsAdapter.getItem(i);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
