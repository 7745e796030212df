/*
 * Shows a pull-to-refresh list of topics, optionally narrowed by a group, a city, a source
 * category and a sort order picked from a popup filter. Intent extras set the title and the query
 * fields once in initData. Every reload goes through refreshData, which builds a GetTopicListTask
 * from those fields plus the shared refreshInfo flag, then switches between the list and the
 * no-data layout when the task completes. A banner advert sits in a header row above the topics.
 * The list refresh broadcast, the scroll-to-top icon and a filter choice all reload the first
 * page.
 */
package com.obtenex.app.ui.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.android.core.view.AdBannerView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.CategoryAdapter;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the preparedCreate, initView, initData and setListener methods of BaseCommonActivity;
 * the fields set in initData are read again by every later reload.
 */
public class TopicListActivity extends BaseCommonActivity {

    private PullToRefreshListView listView;
    private TopicAdapter adapter;
    private ImageView iv_icon;
    private TextView tv_nodata_title, tv_nodata_remark;
    private View nodata_layout;
    private ImageView btn_back, btn_more, btn_add, btn_search;
    private TextView top_title;
    private AdBannerView adBannerView;
    /**
     * Passed to every GetTopicListTask; its refresh flag is set just before each task is built,
     * true for a first-page reload and false for loading more.
     */
    private RefreshInfo refreshInfo;
    private String keyword, city_name, city_id;
    private Group curGroup;
    /**
     * gid is copied from curGroup on each reload and is also the group id sent with the banner
     * advert request.
     */
    private String gid, source_cate_id, source_cate;
    /**
     * Sort order sent with each query; it starts at 0 and becomes the id number of the filter
     * entry last picked, counting from 1.
     */
    private int sortord;
    /**
     * Only one of these two lists is built, chosen by whether the group type is 3; the filter
     * popup tests the same condition, so it reads the list that was built.
     */
    private List<Category> auctionFilter, cateFilter;
    private ListView filterListView;
    private CategoryAdapter filterAdapter;
    private View icon_top;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_list);
        // Registered here and unregistered in onDestroy. mRefreshReceiver has a field initializer,
        // so it already exists at this point even though it is declared lower in the class.
        registerReceiver(mRefreshReceiver, new IntentFilter("com.obtenex.app.action.TOPICLIST_REFRESH"));
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setVisibility(View.GONE);
        icon_top = findViewById(R.id.icon_top);
        btn_back.setVisibility(View.VISIBLE);
        adBannerView = new AdBannerView(this);
        // BOTH lets the list be pulled down for a first-page reload and pulled up for the next
        // page; the refresh listener maps each direction to refreshData.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        nodata_layout = findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
    }

    @Override
    protected void initData() {
        city_id = getIntent().getStringExtra("city_id");
        city_name = getIntent().getStringExtra("city_name");

        source_cate_id = getIntent().getStringExtra("source_cate_id");
        source_cate = getIntent().getStringExtra("source_cate");

        curGroup = (Group) getIntent().getExtras().get("group");

        // The title is set in rising priority: group name, then city name, then source category,
        // so the last non-empty one wins. With a group and a city both given, for example, the
        // city name is shown.
        if (curGroup != null) {
            top_title.setText(curGroup.getName());
        }
        if (!TextUtils.isEmpty(city_name)) {
            top_title.setText(city_name);
            top_title.setBackgroundResource(0);
        }
        if (!TextUtils.isEmpty(source_cate)) {
            top_title.setText(source_cate);
            top_title.setBackgroundResource(0);
            btn_more.setVisibility(View.GONE);
        }

        refreshInfo = new RefreshInfo();
        adapter = new TopicAdapter(this);
        // The banner is list position 1, after the pull row, which is why the item click handler
        // subtracts two.
        listView.getRefreshableView().addHeaderView(adBannerView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
        // refreshData must run before showTopBannerAd, because refreshData is where gid is copied
        // from curGroup, and the advert request reads gid.
        refreshData(true);
        showTopBannerAd();

        initFilter();
    }

    /**
     * Turns a string-array resource into Category items whose ids are their 1-based positions as
     * text. i + 1 is added before the string concatenation, so index 0 gives id "1" and index 2
     * gives "3". Groups of type 3 use the auction array and fill auctionFilter; every other case
     * uses the category array and fills cateFilter.
     */
    private void initFilter() {
        String[] cateFilters = getResources().getStringArray(R.array.action_cate_filter);
        if (curGroup != null && curGroup.getType() == 3) {
            cateFilters = getResources().getStringArray(R.array.action_auction_filter);
            auctionFilter = new ArrayList<>();
            for (int i = 0; i < cateFilters.length; i++) {
                auctionFilter.add(new Category(i + 1 + "", cateFilters[i]));
            }
        }
        else {
            cateFilter = new ArrayList<>();
            for (int i = 0; i < cateFilters.length; i++) {
                cateFilter.add(new Category(i + 1 + "", cateFilters[i]));
            }
        }
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter popup is offered only when no city name came with the intent.
                if (TextUtils.isEmpty(city_name)) {
                    MobclickAgent.onEvent(thisInstance, "topic_list_filter");
                    showFiterMenu(top_title);
                }
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHelper.showTopicSearch(thisInstance, curGroup);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the pull row and the banner and open nothing.
                if (position > 1) {
                    Topic topic = adapter.getItem(position - 2);
                    LinkHelper.showTopicDetail(TopicListActivity.this, topic);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both counts include the header rows. The sum exceeds 5 once the last visible row
                // is at position 5 or later. First item 0 with 4 visible gives 4 and hides the
                // icon; first item 3 with 4 visible gives 7 and shows it.
                if (firstVisibleItem + visibleItemCount > 5) {
                    icon_top.setVisibility(View.VISIBLE);
                }
                else {
                    icon_top.setVisibility(View.GONE);
                }
            }
        });

        icon_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TopicListActivity.this, "home_refresh");
                refreshData();
            }
        });
    }

    /**
     * Jumps the inner ListView to its first row, then reloads the first page; the top icon and a
     * filter choice both use this.
     */
    private void refreshData() {
        listView.getRefreshableView().setSelection(0);
        refreshData(true);
    }

    /**
     * isRefresh true asks for the first page, false for the next one. The flag is stored in
     * refreshInfo before the task is built, so the completion callback sees the same value. When
     * there is no group, gid keeps its last value.
     */
    private void refreshData(boolean isRefresh) {
        refreshInfo.refresh = isRefresh;
        if (curGroup != null)
            gid = curGroup.getId();
        GetTopicListTask getTopicListTask = new GetTopicListTask(this, listView, refreshInfo, adapter, gid, "",
                sortord, keyword, city_id);
        // Only group types above 1 are sent as a type; types 0 and 1 leave the task's type as it
        // was.
        if (curGroup != null && curGroup.getType() > 1) {
            getTopicListTask.setType(curGroup.getType());
        }
        getTopicListTask.setSource_cate_id(source_cate_id);
        getTopicListTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {

            @Override
            public void onFail() {
            }

            @Override
            public void onComplete(CommonListResult<Topic> result) {
                // A total of 0 hides the list and shows the no-data layout. Any positive total
                // makes the list visible again, so a later successful reload ends the empty state.
                if (result.getResultTotal() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                    if (!refreshInfo.refresh) {
                    }
                }
                else {
                    showNoData();
                }
            }
        });
        getTopicListTask.execute();
    }

    private void showTopBannerAd() {
        // Requests adverts with the fixed arguments 2 and 1 plus the current gid. Only the first
        // advert returned goes into the header banner, and tapping it opens its action through
        // UIHelper.
        GetAdvertTask getAdvertTask = new GetAdvertTask(this, 2, gid, 1);
        getAdvertTask.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {
            @Override
            public void onComplete(final List<Advert> adverts) {
                final Advert advert = adverts.get(0);

                adBannerView.showClose();
                adBannerView.setAdBanner(advert.getPic(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.openActionTask(TopicListActivity.this, advert);
                    }
                });
                CorePreferences.DEBUG("topad:" + advert.getPic());
            }

            @Override
            public void onFail() {
            }
        });
        getAdvertTask.execute();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null)
            unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent filter already limits deliveries to this action, so only the list refresh
            // action reaches the reload.
            if (intent.getAction().equals("com.obtenex.app.action.TOPICLIST_REFRESH")) {
                refreshData(true);
            }
        }
    };

    /**
     * Builds a new popup on each opening. Its width is 150 and its drop-down offsets are -150 and
     * -10, each converted through ViewUtil.dip2pix. A new CategoryAdapter is filled from the
     * filter list that matches the group type. The Category objects themselves are kept between
     * openings, so their checked state carries over to the next time the popup opens.
     */
    private void showFiterMenu(View v) {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        View popView = getLayoutInflater().inflate(R.layout.slidingmenu, null);
        int pop_w = ViewUtil.dip2pix(mApplication.getMetrics(), 150);
        int pop_x = ViewUtil.dip2pix(mApplication.getMetrics(), -150);
        int pop_y = ViewUtil.dip2pix(mApplication.getMetrics(), -10);
        final PopupWindow popWin = new PopupWindow(popView, pop_w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setOutsideTouchable(true);
        // A non-null background, even one made from a null bitmap, lets a PopupWindow react to
        // outside touches and the back key on older Android versions.
        popWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWin.setOutsideTouchable(false);
        popWin.setAnimationStyle(android.R.style.Animation_Dialog);
        popWin.update();

        filterListView = (ListView) popView.findViewById(R.id.cate_list_view);

        filterAdapter = new CategoryAdapter(thisInstance);
        filterListView.setAdapter(filterAdapter);
        if (curGroup != null && curGroup.getType() == 3) {
            filterAdapter.clear();
            filterAdapter.addAll(auctionFilter);
        }
        else {
            filterAdapter.clear();
            filterAdapter.addAll(cateFilter);
        }

        filterAdapter.notifyDataSetChanged();

        popWin.showAsDropDown(v, pop_x, pop_y);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the picked entry as checked and turns its id back into the sort
                // order. For example, the third entry has id "3", which gives sortord 3. It then
                // reloads from the top and closes the popup.
                Category cate = filterAdapter.getItem(position);
                for (Category c : filterAdapter.getList()) {
                    if (c.getId().equals(cate.getId())) {
                        cate.setChecked(true);
                    }
                    else {
                        c.setChecked(false);
                    }
                }

                sortord = Integer.parseInt(cate.getId());

                refreshData();
                popWin.dismiss();
            }
        });

    }

    /**
     * Groups that are not type 3 keep the no-data title from the layout.
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
        if (curGroup != null && curGroup.getType() == 3) {
            tv_nodata_title.setText(R.string.text_nodata_auction);
        }
    }

}
