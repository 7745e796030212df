/*
 * Builds the order-management pager: one order-list tab per entry in a pair of string arrays,
 * under a header with back and search buttons. initFragment creates the views and the tab adapter,
 * and initData then fills that adapter, so tabs can only be added after initFragment has run. The
 * inherited flag picks the starting page, and posted WebEvent and OrderEvent messages move the
 * pager and refresh the tab strip. The protected header fields let a subclass reuse the whole
 * screen and change only the title.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.FirstEvent;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseViewPagerFragment;
import com.dorvavia.view.sliding.PagerSlidingTabStrip;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.TabLabel;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.ui.fragment.order.OrderListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: MySellViewPagerFragment
 * @Description: 卖家订单管理、退换货
 */
public class MySellViewPagerFragment extends BaseViewPagerFragment {

    private ObteNexApplication sApplication;
    /**
     * Protected so that subclasses can restyle the header after calling super.initFragment.
     */
    protected ImageView btn_back, btn_more;
    protected TextView btn_right;
    protected TextView top_title;
    protected View top_header;


    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        sApplication = (ObteNexApplication) thisInstance.getApplication();
        View innerView = layoutInflater.inflate(R.layout.fragment_viewpager, null);
        return innerView;
    }

    @Override
    protected void initFragment(View view) {
        top_header = view.findViewById(R.id.top_header);
        top_title = (TextView) view.findViewById(R.id.top_title);
        btn_back = (ImageView) view.findViewById(R.id.iv_back);
        btn_more = (ImageView) view.findViewById(R.id.btn_more);
        // The right-hand header button is reused as a search button.
        btn_more.setImageResource(R.drawable.ic_search);
        btn_more.setVisibility(View.VISIBLE);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        // This adapter drives both the pager and the sliding tab strip.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d("onPageSelected:" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        top_header.setVisibility(View.VISIBLE);
        // Subclasses that want another title must set it after calling this method, because it
        // always writes the seller title.
        top_title.setText(R.string.title_user_mysell);
    }

    @Override
    protected void setListener() {

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event id carries the inherited type, for example type 2 gives search_order2,
                // and the same type is passed to the order search screen.
                MobclickAgent.onEvent(thisInstance, "search_order" + type);
                LinkHelper.showSearchOrder(thisInstance, type);
            }
        });
    }

    @SuppressWarnings("unused")
    private void notifyLoadData(int index) {
        // Posts an ORDERLIST_REFRESH TopicEvent carrying the tab index; nothing is sent when there
        // is no event bus.
        if (eventBus != null) {
            eventBus.post(new TopicEvent("com.obtenex.app.action.ORDERLIST_REFRESH", index));
        }
    }

    /**
     * Static, so one map is shared by every instance and the onDestroy of any one instance clears
     * it for all of them.
     */
    private static Map<Integer, Boolean> mHasLoads = new ConcurrentHashMap<Integer, Boolean>();


    @Override
    protected void initData() {
        // Passes mTabsAdapter, which initFragment must already have created.
        onSetupTabAdapter(mTabsAdapter);

    }

    /**
     * The parameter is not read; initTabLabel adds the tabs to mTabsAdapter directly.
     */
    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
        initTabLabel();
    }

    private List<TabLabel> tabFilter;

    private void initTabLabel() {
        // The two arrays are read in parallel by index, so the value array must be at least as
        // long as the label array or the loop throws ArrayIndexOutOfBoundsException.
        String[] cateFilters = getResources().getStringArray(R.array.order_flag_text);
        String[] cateFilterVals = getResources().getStringArray(R.array.order_flag_val);
        tabFilter = new ArrayList<TabLabel>();
        for (int i = 0; i < cateFilters.length; i++) {
            tabFilter.add(new TabLabel(cateFilters[i], cateFilterVals[i]));
        }
        // 初始化Tab
        initTabAdapter(tabFilter);
    }

    private void initTabAdapter(List<TabLabel> tabLabels) {
        if (tabLabels != null) {
            int i = 0;
            for (TabLabel tabLabel : tabLabels) {
                // Each value must be a decimal integer, or parseInt throws NumberFormatException
                // and tab setup stops; the parsed number becomes the tab's flag argument and i
                // records its position.
                int tempFlag = Integer.parseInt(tabLabel.getVal());
                mTabsAdapter.addTab(2, tabLabel.getName(), tabLabel.getVal(), OrderListFragment.class, getBundle(tempFlag, i));
                i++;
            }
        }
        if (mTabsAdapter.getCount() > 0) {
            // Setting the limit to the tab count keeps every order list alive after creation
            // instead of destroying pages that are swiped away.
            mViewPager.setOffscreenPageLimit(mTabsAdapter.getCount());
        }
        // flag is one-based: flag 2 selects page 1. A flag of 4 is first rewritten to 5, so it
        // opens page 4, the same page as flag 5; zero or a negative value leaves the first page
        // selected.
        if (flag > 0) {
            if (flag == 4) {
                flag = 5;
            }
            mViewPager.setCurrentItem(flag - 1);
        }
    }


    /**
     * Empty override, so FirstEvent posts have no effect here.
     */
    @Override
    public void onEvent(FirstEvent event) {
    }

    /**
     * Refund and return refreshes both jump to page 4, while a receipt refresh jumps to the
     * position carried by the event; each then refreshes the tab strip.
     */
    public void onEventMainThread(WebEvent event) {
        if (event != null) {
            LogUtils.d("onEventMainThread收到了消息：" + event.getAction());
            if ("REFUND_LIST_REFRESH".equals(event.getAction())) {
                mViewPager.setCurrentItem(4);
                mTabsAdapter.notifyDataSetChanged();
            } else if ("RETURN_LIST_REFRESH".equals(event.getAction())) {
                mViewPager.setCurrentItem(4);
                mTabsAdapter.notifyDataSetChanged();
            } else if ("RECEIPT_LIST_REFRESH".equals(event.getAction())) {
                mViewPager.setCurrentItem(event.getPosition());
                mTabsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setChooseTab(int position) {
    }

    /**
     * A page-change event moves to the event's position and refreshes the tabs; a plain refresh
     * only redraws the tabs without moving.
     */
    public void onEvent(OrderEvent event) {
        if (event != null) {
            if ("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE".equals(event.getAction())) {
                mViewPager.setCurrentItem(event.getPosition());
                // 更改tab
                mTabsAdapter.notifyDataSetChanged();
            } else if ("com.obtenex.app.action.ORDERLIST_CHANGE_REFRESH".equals(event.getAction())) {
                // 更改tab
                mTabsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The flag parameter is the tab's parsed value and hides the field of the same name, while
     * type comes from the inherited field.
     */
    private Bundle getBundle(int flag, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("flag", flag);
        bundle.putInt("page_index", position);
        bundle.putBoolean("isLazyLoad", false);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event handlers from being called after destruction.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        mHasLoads.clear();
    }


}
