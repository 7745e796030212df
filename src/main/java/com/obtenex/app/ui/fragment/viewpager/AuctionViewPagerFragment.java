/*
 * Shows an auction list split into time rounds: a horizontal Gallery of round names sits above a
 * ViewPager holding one AuctionListFragment per round. initFragment builds the views and adapters,
 * initData then fills them, either with one tab and no gallery for category "1001" or with one tab
 * per round read from string arrays. The gallery and the pager are kept on the same index by two
 * listeners, so gallery item i always matches pager page i. On first fill the gallery jumps to the
 * first round whose status, computed with the application's time offset, equals 2.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseViewPagerFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Round;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetCategoryTask;
import com.obtenex.app.ui.adapter.RoundAdapter;
import com.obtenex.app.ui.fragment.topic.AuctionListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuctionViewPagerFragment extends BaseViewPagerFragment {

    private ImageView iv_back;
    private TextView btn_right;
    private Gallery selector_gallery;
    private View gallery_layout;
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    /**
     * Read from the application in initFragment and passed to Round.getStatusAuction, so every
     * round's status is computed against the same offset.
     */
    private long timeDiff = 0;
    private RoundAdapter roundAdapter;
    private List<Round> roundList;

    private ObteNexApplication sApplication;

    /**
     * Static, so the set of recorded positions is shared by every instance of this fragment and
     * survives until onDestroy clears it.
     */
    private static Map<Integer, Boolean> mHasLoads = new ConcurrentHashMap<Integer, Boolean>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sApplication =((ObteNexApplication) thisInstance.getApplication());
        return inflater.inflate(R.layout.fragment_auctionlist, null);
    }

    @Override
    protected void initFragment(View view) {
        // Must be set before initData runs, because onSetupTabAdapter uses it to pick the starting
        // round.
        timeDiff = ((ObteNexApplication) getActivity().getApplication()).getTimeDiff();
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        btn_right = (TextView) view.findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        gallery_layout = view.findViewById(R.id.gallery_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The adapter is bound to this pager and uses the child fragment manager, so the round
        // list fragments belong to this fragment rather than to the activity.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to four pages on each side of the current one alive, so swiping between nearby
        // rounds does not recreate their list fragments.
        mViewPager.setOffscreenPageLimit(4);
        roundAdapter = new RoundAdapter(getActivity());
        selector_gallery = (Gallery) view.findViewById(R.id.tip_selector_gallery);
        selector_gallery.setAdapter(roundAdapter);
        selector_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gallery and pager share indexes because both are filled from roundList in the
                // same order.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void notifyLoadData(int position) {
        if (eventBus != null && !mHasLoads.containsKey(position)) {
            eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_LAZY_REFRESH",position));
            mHasLoads.put(position, true);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors a swipe back onto the gallery so the highlighted round follows the visible
            // page.
            selector_gallery.setSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void initData() {
        if ("1001".equals(cid)) {
            // Clearing first means a repeated initData call replaces the tabs instead of adding a
            // second set.
            mTabsAdapter.removeAll();
            // In this branch the tab gets empty round and round_text values, so the list is not
            // filtered by a round.
            mTabsAdapter.addTab(cid, cid, AuctionListFragment.class, getBundle(gid, cid, "", ""));
            gallery_layout.setVisibility(View.GONE);
        } else {
            // The rounds must be built before onSetupTabAdapter, which returns without adding tabs
            // while roundList is null.
            initRound();
            mTabsAdapter.removeAll();
            onSetupTabAdapter(mTabsAdapter);
            gallery_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initRound() {
        // The label and value arrays are paired by index, so the value array must have at least as
        // many entries as the label array or the loop throws ArrayIndexOutOfBoundsException.
        String[] roundsItems = getResources().getStringArray(R.array.choose_auction_round_text);
        String[] roundsVals = getResources().getStringArray(R.array.choose_auction_round_val);
        roundAdapter.clear();
        roundList = new ArrayList<>();
        for (int i = 0; i < roundsItems.length; i++) {
            roundList.add(new Round(roundsVals[i], roundsItems[i]));
        }
        roundAdapter.addAll(roundList);
        roundAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        if (roundList != null) {
            // If no round reports status 2, choosePosi stays 0 and the first round is selected;
            // for statuses [3, 2, 2] it becomes 1.
            int posi = 0;
            int choosePosi = 0;
            // select the first round whose auction is currently running
            for (Round round : roundList) {
                if (round.getStatusAuction(timeDiff) == 2) {
                    choosePosi = posi;
                    break;
                }
                posi++;
            }
            for (Round round : roundList) {
                adapter.addTab(round.getName(), round.getName(), AuctionListFragment.class, getBundle(gid, cid, round.getId(), round.getName()));
            }
            // Selecting the gallery item fires onItemSelected, which moves the pager to the same
            // page.
            selector_gallery.setSelection(choosePosi, true);
        }
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before the help page opens, so every tap is
                // counted.
                MobclickAgent.onEvent(thisInstance, "help_auction");
                LinkHelper.launchWebActivity(thisInstance, getResources().getString(R.string.text_auction_help), "help_auction");
            }
        });
    }

    private void initSortFilter() {
        GetCategoryTask getCategoryTask = new GetCategoryTask(thisInstance);
        getCategoryTask.setOnCompleteExecute(new GetCategoryTask.GetCategoryOnCompleteExecute() {
            @Override
            public void onComplete(CommonListResult<Category> result) {

            }

            @Override
            public void onFail() {
                ActivityUtil.showToast(thisInstance, R.string.text_cate_nodata);
            }
        });
        getCategoryTask.executeOnExecutor(CommonListAsyncTask.SINGLE_TASK_EXECUTOR);
    }

    /**
     * Every list tab receives type 3, the same gid, cid and pub_source, and only the round id and
     * label change from tab to tab.
     */
    private Bundle getBundle(String gid, String cid, String round, String round_text) {
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("cid", cid);
        bundle.putInt("type", 3);
        bundle.putString("round", round);
        bundle.putString("round_text", round_text);
        bundle.putString("pub_source",pub_source);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode,final int resultCode,Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only logs the codes here; all handling of the result is left to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            // Unregistering here stops events from reaching this fragment after it is destroyed.
            eventBus.unregister(this);
        }
        // Because the map is static, clearing it lets the next instance of this fragment post its
        // lazy refresh events again.
        mHasLoads.clear();
    }

}
