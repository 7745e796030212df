/*
 * Shows one tab of the home screen: a pull-to-refresh topic list filtered by pid and cid, with an
 * empty placeholder as its first header so that the rows start below a header drawn by the tab
 * holder. Scroll and header-scroll events are forwarded to scrollTabHolder tagged with this tab's
 * fragment id, and adjustScroll and getScrollY let the holder line the tabs up. Loading uses one
 * RefreshInfo shared by a full refresh and a chained next-page request, as on the home list. A
 * TOPICLIST_REFRESH event on the default EventBus reloads the tab.
 */
package com.obtenex.app.ui.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.ScrollTabHolderFragment;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetRecommendTradeListTask;
import com.obtenex.app.ui.adapter.HomeTopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.cache.ACacheUtil;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class TabListFragment extends ScrollTabHolderFragment {

    private EventBus eventBus;
    private RefreshInfo refreshInfo;
    private View placeHolderView;
    protected Activity thisInstance;
    private HomeTopicAdapter adapter;


    private PullToRefreshListView listView;

    protected View loading_layout;
    protected View nodata_layout;

    private View icon_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the tasks, analytics calls and navigation calls all use the same
        // activity.
        thisInstance = getActivity();
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_list, null);
    }

    /**
     * EventBus Interface. Receive the TopicEvent.
     *
     * @param event
     */
    public void onEvent(TopicEvent event) {
        if (event != null) {
            if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
                refreshTopicData(true);
            }
        }
    }

    @Override
    protected void initFragment(View v) {

        listView = (PullToRefreshListView) v.findViewById(R.id.list_view);
        icon_top = v.findViewById(R.id.icon_top);
        nodata_layout = v.findViewById(R.id.nodata_layout);
        loading_layout = v.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);

        //Allow pulling from both ends
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Uses the same cache space name as the home list, so a full refresh here clears the same
        // cache space.
        refreshInfo = new RefreshInfo();
        refreshInfo.setCacheSpace("GetRecommendTradeList");

        adapter = new HomeTopicAdapter(getActivity());
        listView.setAdapter(adapter);
        // The placeholder header is added after setAdapter.
        listViewAddHeader();
    }

    @Override
    protected void initData() {
        // Set before the first load so every scroll event forwarded to the holder carries this
        // tab's id.
        setFragmentId(page_index);
        refreshTopicData(true);
    }

    @Override
    protected void setListener() {

        //Add pull to refresh
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshTopicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                refreshTopicData(false);
            }
        });

        //Add on item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at positions 0 and 1 are ignored; from position 2 on, the row maps to
                // adapter item position minus 2, for example position 5 opens item 3.
                if (position > 1) {
                    MobclickAgent.onEvent(thisInstance, "home_trade_topic");
                    Topic topic = adapter.getItem(position - 2);
                    LinkHelper.showTradeDetail(thisInstance, topic.getId());

                }
            }
        });

        //Add scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule as the home list: first 2 with 4 visible gives 6 and shows the
                // back-to-top icon.
                int cuurentPos = firstVisibleItem + visibleItemCount;
                if (cuurentPos > 5) {
                    icon_top.setVisibility(View.VISIBLE);
                } else {
                    icon_top.setVisibility(View.GONE);
                }

                //Pass the scroll on to the tab holder
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });

        //Add header scroll listener
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop,
                                       int value) {
                // Pull-header movement is passed on only while the list is at its top.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }
        });

        icon_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "home_gotop");
                ((ListView) listView.getRefreshableView()).setSelection(0);

            }
        });

        nodata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTopicData(true);
            }
        });

    }


    //Add header view
    private void listViewAddHeader() {
        // An empty LinearLayout of max_header_height pixels, which reserves space above the first
        // topic row.
        placeHolderView = new LinearLayout(getActivity());

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));

        placeHolderView.setLayoutParams(params);

        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    /**
     * Get topic list data
     */
    private void refreshTopicData(boolean isRefresh) {
        refreshInfo.refresh = isRefresh;
        // Unlike the home list, pid and cid are passed to the request.
        GetRecommendTradeListTask getTradeTask = new GetRecommendTradeListTask(thisInstance, listView, refreshInfo, adapter, pid, cid);
        getTradeTask.setOnlyLoad(false);
        getTradeTask.setCache(true);
        getTradeTask.setOnCompleteExecute(new GetRecommendTradeListTask.GetRecommendTradeListOnCompleteExecute() {

            @Override
            public void onSuccess(CommonListResult<Topic> result) {

                loading_layout.setVisibility(View.GONE);
                if (result.getResultData() != null && result.getResultData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                    // As on the home list, a full refresh that returns data clears the shared
                    // cache space before the next page is requested.
                    if (refreshInfo.refresh) {
                        ACacheUtil.cacheClear(thisInstance, refreshInfo.cacheSpace);
                    }
                    nextTopicData();

                } else {
                    // An empty load-more result leaves the list visible; only an empty full
                    // refresh shows the no-data view.
                    if (refreshInfo.refresh) {
                        listView.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError() {
                loading_layout.setVisibility(View.GONE);
                // Errors show the no-data view only when the adapter holds no rows.
                if (adapter.getCount() == 0) {
                    nodata_layout.setVisibility(View.VISIBLE);
                }
            }

        });

        getTradeTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);

    }

    /**
     * Get next page topic list data
     */
    private void nextTopicData() {

        // Chains a request for the page after refreshInfo.page with no completion callback, so it
        // changes no visibility.
        int nextPage = refreshInfo.page + 1;
        GetRecommendTradeListTask getTradeTask = new GetRecommendTradeListTask(thisInstance, listView, refreshInfo, adapter, pid, cid);
        getTradeTask.setPage(nextPage);
        getTradeTask.setOnlyLoad(true);
        getTradeTask.setCache(true);
        getTradeTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero offset while row 2 or a later row is already first on screen leaves the list
        // where it is.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        //setSelectionFromTop 设置选择出现在屏幕最顶端的偏移值
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    //得到当前Y轴位置
    public int getScrollY(AbsListView mGridView) {
        // Returns 0 when no rows are laid out.
        View c = mGridView.getChildAt(0);
        if (c == null)
            return 0;

        int firstVisiblePosition = mGridView.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY = -top;

        // Rows 0 and 1 both give the offset of the first child, for example top -40 gives 40.
        if (firstVisiblePosition == 0) {
            scrollY = -top;
        } else if (firstVisiblePosition == 1) {
            scrollY = -top;
        } else {
            // Later rows add (position - 2) times the first child's height and a fixed offset, so
            // the result holds only if rows share that height; for example position 4, top -10 and
            // height 200 gives 10 + 400 + 683 = 1093.
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
        }

        return scrollY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no topic event reaches a destroyed tab.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

}
