/*
 * Builds the home screen: a pull-to-refresh list of recommended trade topics under a header that
 * holds an auto-scrolling advert pager and a nested pager of category fragments. initFragment
 * finds the views and adds the advert header before the adapter is set. initData then starts the
 * first topic load and the banner request, and setListener attaches the search, publish, refresh,
 * item-click, scroll and back-to-top handlers. Topic loading shares one RefreshInfo between a full
 * refresh and a chained next-page request, and its callbacks switch between the loading, list and
 * no-data views. The fragment also listens on the default EventBus for topic events sent by the
 * publish flow and by refresh requests.
 */
package com.obtenex.app.ui.fragment.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.widget.infiniteviewpager.InfiniteViewPager;
import com.android.core.widget.infiniteviewpager.indicator.CirclePageIndicator;
import com.android.core.widget.infiniteviewpager.indicator.LinePageIndicator;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.DepositEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.task.GetRecommendTradeListTask;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.ui.adapter.AdvertAdapter;
import com.obtenex.app.ui.adapter.AdvertPagerAdapter;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.ui.view.PublishWindow;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.cache.ACacheUtil;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HomeListFragment extends BaseListFragment {

    private boolean isShowGuide = true;
    private View indicator_view;
    private InfiniteViewPager mViewPager;
    private LinePageIndicator mLineIndicator;
    private ViewPager nav_pager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    private CirclePageIndicator mNavIndicator;
    private EventBus eventBus;
    /**
     * Shared by every topic request: refreshTopicData writes its refresh flag, nextTopicData reads
     * its page, and the success callback reads both flag and cache space.
     */
    private RefreshInfo refreshInfo;
    private TopicAdapter adapter;
    private AdvertAdapter advertAdapter;
    private AdvertPagerAdapter advertPagerAdapter;
    private PublishWindow mPublishWindow;

    protected View loading_layout;
    protected View nodata_layout;

    /**
     * Passed as the third argument of the banner advert request.
     */
    private int ADMAX = 6;
    /**
     * Written as "place" into every bundle built by getBundle.
     */
    private int HOME_NAV_PLACE = 1;

    private View view_search;
    private ImageView iv_follow;
    private ImageView iv_publish;

    private PullToRefreshListView listView;

    private View advertView;

    private View icon_top;
    private View viewpager_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events are delivered only
        // while the fragment exists.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initFragment(View view) {
        view_search = view.findViewById(R.id.view_search);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_follow = (ImageView) view.findViewById(R.id.iv_follow);

        view_search.setVisibility(View.VISIBLE);
        iv_publish.setVisibility(View.VISIBLE);

        // Inflated without a parent so it can be added later as a list header row rather than
        // inside the fragment layout.
        advertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_advert, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        icon_top = view.findViewById(R.id.icon_top);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        loading_layout = view.findViewById(R.id.loading_layout);
        // The loading view stays visible until the first topic request calls back with success or
        // error.
        loading_layout.setVisibility(View.VISIBLE);

        // BOTH lets a pull from the top trigger a full refresh and a pull from the bottom load
        // more, as wired in setListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshInfo = new RefreshInfo();
        // The success callback clears this cache space whenever a full refresh returns data.
        refreshInfo.setCacheSpace("GetRecommendTradeList");
        adapter = new TopicAdapter(getActivity());

        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        showAd();
        listView.setAdapter(adapter);
        // Runs after the header is added, since it only looks up views inside advertView and binds
        // their adapters.
        addAdvertView();
    }

    @Override
    protected void initData() {
        refreshTopicData(true);

        showTopBannerAd();
    }

    /**
     * EventBus Interface. Receive the TopicEvent.
     *
     * @param event
     */
    public void onEvent(TopicEvent event) {
        if (event != null) {
            // Each action string is matched exactly. A published topic's group is opened once the
            // publish window is closed; the form's back button posts no topic.
            if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
                this.hidePublishWindow();
                if (event.getTopic() != null)
                    LinkHelper.showGroupClick(thisInstance, event.getTopic().getGroup());
            } else if ("com.obtenex.app.action.PUBLISH_COMPLETE_AUCTION".equals(event.getAction())) {
                this.hidePublishWindow();
            } else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
                refreshTopicData(true);
            } else if ("com.obtenex.app.action.HOME_GUIDE".equals(event.getAction())) {
                isShowGuide = true;
            }
        }
    }

    /**
     * EventBus Interface. Receive the DepositEvent
     *
     * @param event
     */
    public void onEvent(DepositEvent event) {
        if (event != null) {
            // Matched with endsWith, unlike the exact equals checks used for topic events.
            if (event.getAction().endsWith("com.obtenex.app.action.DEPOSIT_PAY_SUCCESS")) {
                User user = ((ObteNexApplication) thisInstance.getApplication()).getLoginUser();
                if (user != null) {
                }
            }
        }
    }

    private void addAdvertView() {

        viewpager_layout = advertView.findViewById(R.id.viewpager_layout);
        indicator_view = advertView.findViewById(R.id.indicator_view);
        // Adverts arrive later from showTopBannerAd; here the pager gets an empty adapter and
        // starts rotating every 3000 ms.
        mViewPager = (InfiniteViewPager) advertView.findViewById(R.id.viewpager);
        mLineIndicator = (LinePageIndicator) advertView.findViewById(R.id.indicator);
        advertPagerAdapter = new AdvertPagerAdapter(thisInstance);
        mViewPager.setAdapter(advertPagerAdapter);
        mViewPager.setAutoScrollTime(3000L);
        mViewPager.startAutoScroll();
        mLineIndicator.setViewPager(mViewPager);

        initNavPager();

    }

    private void initNavPager() {
        nav_pager = (ViewPager) advertView.findViewById(R.id.nav_pager);
        mNavIndicator = (CirclePageIndicator) advertView.findViewById(R.id.nav_indicator);

        // Uses the child fragment manager because the category pages are fragments nested inside
        // this fragment.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), nav_pager);

        // Only one category page is added, so the circle indicator is hidden below.
        mTabsAdapter.addTab("nav_1", "home_all", HomeCateFragment.class, getBundle(1));

        mNavIndicator.setViewPager(nav_pager);
        mNavIndicator.setVisibility(View.GONE);
    }

    /**
     * Every nav page receives the same "place" value (HOME_NAV_PLACE, 1) plus its own page number.
     */
    private Bundle getBundle(int page) {

        Bundle bundle = new Bundle();
        bundle.putInt("place", HOME_NAV_PLACE);
        bundle.putInt("page", page);
        return bundle;
    }

    @Override
    protected void setListener() {
        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_search");
                LinkHelper.showSearch(thisInstance);
            }
        });

        iv_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a logged-in user, the login screen opens instead of the publish window.
                User user = ((ObteNexApplication) getActivity().getApplication()).getLoginUser();
                if (user == null) {
                    LinkHelper.showUserLogin(getActivity(), 0);
                } else {
                    MobclickAgent.onEvent(getActivity(), "home_publish");
                    showPublishWindow(v);
                }

            }
        });

        //add pull to refresh
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshTopicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A pull from the bottom passes false, so the request appends instead of replacing
                // and an empty result keeps the current list on screen.
                refreshTopicData(false);
            }
        });

        //add on item click listener for list view
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The topic rows start after the header rows, which are ignored. The first row after
                // the headers maps to adapter item 0.
                int headerCount = listView.getRefreshableView().getHeaderViewsCount();
                if (position >= headerCount) {
                    MobclickAgent.onEvent(thisInstance, "home_trade_topic");
                    Topic topic = adapter.getItem(position - headerCount);
                    LinkHelper.showTradeDetail(thisInstance, topic.getId());

                }
            }
        });

        //add on scroll listener for list view
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the rows seen so far, headers included: first 2 with 4 visible gives 6
                // and shows the back-to-top icon; first 0 with 5 visible gives 5 and hides it.
                int cuurentPos = firstVisibleItem + visibleItemCount;

                if (cuurentPos > 5) {
                    icon_top.setVisibility(View.VISIBLE);
                } else {
                    icon_top.setVisibility(View.GONE);
                }

            }
        });

        icon_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setSelection(0) jumps straight to the first row, which is the advert header,
                // without animating.
                MobclickAgent.onEvent(thisInstance, "home_gotop");
                ((ListView) listView.getRefreshableView()).setSelection(0);

            }
        });

        nodata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data view retries with a full refresh.
                refreshTopicData(true);
            }
        });
    }


    /*
    add banner ad for the top of the listview
     */
    private void showTopBannerAd() {
        // The request runs once from initData; pulling to refresh the list does not reload
        // adverts.
        GetAdvertTask getAdvertTask = new GetAdvertTask(thisInstance, 6, ADMAX);

        getAdvertTask.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {

            @Override
            public void onComplete(List<Advert> result) {

                if (result != null && result.size() > 0) {
                    // One advert hides the page indicator because there is nothing to page
                    // through; two or more show it.
                    if (result.size() == 1) {
                        indicator_view.setVisibility(View.GONE);
                    } else {
                        indicator_view.setVisibility(View.VISIBLE);
                    }
                    // Adverts are added to what the pager adapter already holds, then the pager is
                    // told to redraw.
                    advertPagerAdapter.addAll(result);

                    advertPagerAdapter.notifyDataSetChanged();

                } else {
                    // With no adverts, the whole header row, including the category pager, is
                    // removed from the list.
                    hideAd();
                }

            }

            @Override
            public void onFail() {
            }
        });

        getAdvertTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
    }

    //show ads for the listview
    private void showAd() {

        listView.getRefreshableView().addHeaderView(advertView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
    }

    //hide ads for the listview
    private void hideAd() {

        listView.getRefreshableView().removeHeaderView(advertView);
    }

    /**
     * get topic list data
     */
    private void refreshTopicData(boolean isRefresh) {
        // The callback reads refreshInfo.refresh when the task finishes, so it sees the flag set
        // by the latest call, not necessarily this one.
        refreshInfo.refresh = isRefresh;
        GetRecommendTradeListTask getTradeTask = new GetRecommendTradeListTask(thisInstance, listView, refreshInfo, adapter);
        getTradeTask.setOnlyLoad(false);
        getTradeTask.setCache(true);

        getTradeTask.setOnCompleteExecute(new GetRecommendTradeListTask.GetRecommendTradeListOnCompleteExecute() {

            @Override
            public void onSuccess(CommonListResult<Topic> result) {

                loading_layout.setVisibility(View.GONE);
                // Only a non-empty result shows the list and chains a request for the next page.
                if (result.getResultData() != null && result.getResultData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                    if (refreshInfo.refresh) {
                        // The cache space is cleared before the next-page task is started.
                        ACacheUtil.cacheClear(thisInstance, refreshInfo.cacheSpace);
                    }
                    nextTopicData();

                } else {
                    // An empty result replaces the list with the no-data view only on a full
                    // refresh; after a load-more the list stays as it is.
                    if (refreshInfo.refresh) {
                        listView.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError() {
                loading_layout.setVisibility(View.GONE);
                // On error the no-data view appears only when nothing has been loaded, so rows
                // already shown stay visible.
                if (adapter.getCount() == 0) {
                    nodata_layout.setVisibility(View.VISIBLE);
                }

            }
        });

        getTradeTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * get next page topic list data
     */
    private void nextTopicData() {

        // Asks for the page after the one recorded in refreshInfo, for example 1 gives 2; this
        // task has no completion callback, so it changes no visibility.
        int nextPage = refreshInfo.page + 1;
        GetRecommendTradeListTask getTradeTask = new GetRecommendTradeListTask(thisInstance, listView, refreshInfo, adapter);
        getTradeTask.setPage(nextPage);
        getTradeTask.setOnlyLoad(true);
        getTradeTask.setCache(true);
        getTradeTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
    }


    /**
     * get user Info
     */
    private void refreshUserInfo(String uid) {
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
        getUserInfoTask.setOnFinishExecute(new com.obtenex.app.task.GetUserInfoTask.GetUserInfoOnFinish() {

            @Override
            public void onSuccess(CommonResult<User> result) {
                ((ObteNexApplication) thisInstance.getApplication()).setUser(result.getResultData());
            }

            @Override
            public void onError() {

            }
        });
        getUserInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * show Publish PopupWindow
     */
    private void showPublishWindow(View view) {
        // The window is created and initialised once, on first use, and then reused for every
        // later click.
        if (mPublishWindow == null) {
            mPublishWindow = new PublishWindow(thisInstance);
            mPublishWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            mPublishWindow.init();
        }
        mPublishWindow.showPublishWindow(view, 100);
    }

    /**
     * hide Publish PopupWindow
     */
    private void hidePublishWindow() {
        // Does nothing if the publish window was never opened.
        if (mPublishWindow != null) {
            mPublishWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pager is assigned only when the views are set up, so the null check keeps a start
        // that runs earlier from failing.
        if (mViewPager != null) {
            mViewPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        if (mViewPager != null) {
            // Auto-scroll is stopped while the fragment is not visible and restarted in onStart.
            mViewPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }
}
