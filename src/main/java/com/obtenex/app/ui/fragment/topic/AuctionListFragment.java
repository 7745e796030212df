/*
 * Shows a pull-to-refresh list of auction topics that can be narrowed by three popup filters
 * (round, start price, category) and a keyword box. Each filter or search action stores its value
 * in a query field and calls refreshTopicData, which passes the current filters, the adapter and
 * the shared refreshInfo to a GetAuctionListTask. The task's callbacks then choose between the
 * loading, empty and list layouts through resetNoDataView. EventBus events, registered in onCreate
 * and unregistered in onDestroy, either patch one listed topic in place or reload the first page.
 * A header block can count down to the start or end of a round, using MyCount and the
 * application's time difference.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.android.core.view.ListFooterView;
import com.android.core.view.popupfilter.PopupButton;
import com.android.core.view.popupfilter.adapter.PopupAdapter;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Round;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetAuctionListTask;
import com.obtenex.app.task.GetCategoryTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.ui.adapter.popup.CategoryPopupAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment setup is split across onCreate (bus and application), initFragment (views and filters),
 * initData (first load) and setListener (handlers); initData and setListener need the views and
 * refreshInfo that initFragment creates.
 */
public class AuctionListFragment extends BaseListFragment {

    protected ListFooterView footerView;
    protected ImageView top_banner;
    private EventBus eventBus;
    private LayoutInflater inflater;
    protected TopicAdapter topicAdapter;
    /**
     * Set by the task callbacks and read by resetNoDataView to choose between showing the list and
     * showing the empty layout.
     */
    protected boolean isTopicData = false;
    private View blockView;
    private PopupButton popbtn_time, popbtn_price, popbtn_sort;
    /**
     * Zero means the first (unfiltered) price row is chosen; otherwise it holds the integer parsed
     * from the matching entry of the price value array.
     */
    protected int startprice_filter = 0;
    protected Group curGroup;
    protected RefreshInfo refreshInfo;
    private TextView tv_cuttime_label;
    protected View top_header;
    private View cuttime_view;
    protected ImageView iv_back, iv_right;
    protected Button btn_search;
    protected EditText et_keyword;
    private PopupAdapter priceAdapter, timeAdapter;
    protected View loading_layout, nodata_layout;
    private View view_keyword;
    protected PullToRefreshListView topic_listview;
    private CategoryPopupAdapter parentAdapter;
    private List<Category> categoryList;
    private View icon_top;
    private ImageView iv_icon;
    private TextView tv_nodata_title, tv_nodata_remark;

    /**
     * Becomes true once initOverTimeView has attached the countdown header to the list.
     */
    private boolean isHaveBlock = false;
    protected ProgressBar search_progress;
    protected ImageView search_del;
    private ObteNexApplication sApplication;
    /**
     * Copied from the application in initFragment; it shifts round status checks, the distance
     * from getDistanceTime, and the seconds computed in mTicker.
     */
    private long timeDiff = 0;
    /**
     * Hours, minutes and seconds text views, filled together by CommonUtil.showCountdownView.
     */
    private TextView[] tv_times = new TextView[3];
    private List<Round> roundList;
    /**
     * Label of the first "all" row in the category and round popups; initRoundSelected skips
     * rounds with this name.
     */
    private String btn_all_text = "全部";
    /**
     * Tag stored with every search-history entry; it stays empty until initData assigns it.
     */
    protected String searchType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent only runs while the fragment
        // exists.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // Assumes the host activity's application is ObteNexApplication. Otherwise the cast throws.
        sApplication =  (ObteNexApplication) getActivity().getApplication();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout parameters are not generated from any
        // container.
        return inflater.inflate(R.layout.auction_listview, null);
    }

    @Override
    protected void initFragment(View view) {
        if (getArguments() != null) {
            // The group arrives serialized under the "group" key; without arguments curGroup stays
            // null.
            curGroup = (Group) getArguments().getSerializable("group");
        }
        // Depends on onCreate having already set sApplication.
        timeDiff = sApplication.getTimeDiff();
        // Filters are built before the list lookups. Their click handlers only fire later, but
        // initTimeFilter can already set round to the current live round before the first load.
        initFilter(view);

        top_header = view.findViewById(R.id.top_header);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        top_banner = (ImageView) view.findViewById(R.id.top_banner);
        search_del = (ImageView) view.findViewById(R.id.search_del);
        et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        search_progress = (ProgressBar) view.findViewById(R.id.search_progress);
        view_keyword = view.findViewById(R.id.view_keyword);
        icon_top = view.findViewById(R.id.icon_top);

        topic_listview = (PullToRefreshListView) view.findViewById(R.id.topic_listview);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page; setListener maps each to refreshTopicData.
        topic_listview.setMode(PullToRefreshBase.Mode.BOTH);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        loading_layout = view.findViewById(R.id.loading_layout);
        // The loading layout covers the list until resetNoDataView runs after the first result
        // arrives.
        loading_layout.setVisibility(View.VISIBLE);
        topic_listview.setVisibility(View.GONE);
        iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
        tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);
        refreshInfo = new RefreshInfo();
        footerView = new ListFooterView(getActivity());
        topicAdapter = new TopicAdapter(getActivity());
        topic_listview.setAdapter(topicAdapter);
        // If a keyword is already present when the view is built, the header opens in search mode;
        // otherwise it shows the banner and the search icon.
        if (!TextUtils.isEmpty(keyword)) {
            view_keyword.setVisibility(View.VISIBLE);
            top_banner.setVisibility(View.GONE);
            et_keyword.setText(keyword);
            btn_search.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
        } else {
            view_keyword.setVisibility(View.GONE);
            top_banner.setVisibility(View.VISIBLE);
            btn_search.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    private void initFilter(View v) {
        // thisInstance serves as the context. The inflater is shared by the three init*Filter
        // methods, so it must be set before they run.
        inflater = LayoutInflater.from(thisInstance);
        popbtn_time = (PopupButton) v.findViewById(R.id.popbtn_time);
        popbtn_price = (PopupButton) v.findViewById(R.id.popbtn_price);
        popbtn_sort = (PopupButton) v.findViewById(R.id.popbtn_sort);
        initTimeFilter();
        initPriceFilter();
        initSortFilter();
    }

    @Override
    protected void initData() {
        searchType = "apicache_search_auction";
        refreshTopicData(true);
    }

    private void initPriceFilter() {
        View view = inflater.inflate(R.layout.filter_popup, null);

        ListView lv = (ListView) view.findViewById(R.id.list_view_filter);
        // The text and value arrays are parallel: row i shows priceFilters[i] and filters by
        // priceFilterVals[i].
        final String[] priceFilters = getResources().getStringArray(R.array.auction_start_price_text);
        final String[] priceFilterVals = getResources().getStringArray(R.array.auction_start_price_val);
        priceAdapter = new PopupAdapter(thisInstance, R.layout.popup_item, priceFilters,
                R.drawable.filter_normal, R.drawable.filter_press);
        lv.setAdapter(priceAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "search_auction_price");
                priceAdapter.setPressPostion(position);
                priceAdapter.notifyDataSetChanged();

                popbtn_price.setText(priceFilters[position]);
                popbtn_price.hidePopup();
                // Row 0 is the unfiltered entry, so its value string is never parsed. Any other
                // value must be an integer string, or parseInt throws NumberFormatException.
                if (position == 0) {
                    startprice_filter = 0;
                } else {
                    startprice_filter = Integer.parseInt(priceFilterVals[position]);
                }
                // Passing true restarts paging so the filtered results begin from the first page.
                refreshTopicData(true);
            }
        });
        popbtn_price.setPopupView(view, 0);
    }

    /**
     * Picks the first round that is not the "all" entry and for which getStatusAuction(timeDiff)
     * returns 2, then sets the button text, the round id and the highlighted row. If no round
     * matches, the highlight goes to row 0 and both the button text and round are left unchanged.
     */
    private void initRoundSelected() {
        if (roundList != null) {
            int position = 0;
            int choosePosition = 0;
            for (Round r : roundList) {
                if (!btn_all_text.equals(r.getName())
                        && r.getStatusAuction(timeDiff) == 2) {
                    popbtn_time.setText(r.getName());
                    round = r.getId();
                    choosePosition = position;
                    break;
                }
                // The counter also advances past skipped rounds, so it stays equal to the popup
                // row index; this works because roundList is built in the same order as
                // timeFilters.
                position++;
            }
            timeAdapter.setPressPostion(choosePosition);
            timeAdapter.notifyDataSetChanged();
        }
    }

    private void initTimeFilter() {
        View view = inflater.inflate(R.layout.filter_popup, null);
        ListView lv = (ListView) view.findViewById(R.id.list_view_filter);
        final String[] timeFilters = getResources().getStringArray(R.array.choose_auction_round_text);
        final String[] timeFilterVals = getResources().getStringArray(R.array.choose_auction_round_val);
        // Builds one Round per row from the same parallel arrays, so roundList index i matches
        // popup row i.
        roundList = new ArrayList<Round>();
        for (int i = 0; i < timeFilters.length; i++) {
            roundList.add(new Round(timeFilterVals[i], timeFilters[i]));
        }
        timeAdapter = new PopupAdapter(thisInstance, R.layout.popup_item, timeFilters,
                R.drawable.filter_normal, R.drawable.filter_press);
        lv.setAdapter(timeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "search_auction_time");
                timeAdapter.setPressPostion(position);
                timeAdapter.notifyDataSetChanged();

                popbtn_time.setText(timeFilters[position]);
                popbtn_time.hidePopup();
                // Row 0 sets round to the empty string instead of reading its value entry.
                if (position == 0) {
                    round = "";
                } else {
                    round = timeFilterVals[position];
                }
                refreshTopicData(true);
            }
        });
        popbtn_time.setPopupView(view, 0);
        // Called last because it needs both timeAdapter and popbtn_time to be ready.
        initRoundSelected();
    }

    private void initSortFilter() {
        final View cateFilterView = inflater.inflate(R.layout.filter_popup, null);
        final ListView sortListView = (ListView) cateFilterView.findViewById(R.id.list_view_filter);
        parentAdapter = new CategoryPopupAdapter(thisInstance, R.layout.popup_item, R.drawable.filter_normal,
                R.drawable.filter_press);
        // Highlights row 0 before any categories have loaded.
        parentAdapter.setPressPostion(0);
        sortListView.setAdapter(parentAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "search_auction_cate");
                popbtn_sort.hidePopup();
                // Row 0 is the inserted "all" category, so cid is cleared rather than set to that
                // entry's id.
                if (position == 0) {
                    popbtn_sort.setText(btn_all_text);
                    parentAdapter.setPressPostion(position);
                    cid = "";
                } else {
                    popbtn_sort.setText(parentAdapter.getItem(position).getName());
                    parentAdapter.setPressPostion(position);
                    cid = parentAdapter.getItem(position).getId();
                }
                refreshTopicData(true);
            }
        });

        // Categories cached on the application are reused. Otherwise they are fetched with
        // GetCategoryTask and cached through setCategory when it completes.
        if (sApplication.getCategory() != null && sApplication.getCategory().size() > 0) {
            categoryList = sApplication.getCategory();
            // The "all" entry is inserted at index 0 so adapter position 0 matches the first
            // branch of the click listener.
            categoryList.add(0, new Category("0", btn_all_text));
            parentAdapter.addAll(categoryList);
            parentAdapter.notifyDataSetChanged();
            // The popup view is attached only after the rows are added, so
            // ViewUtil.setListViewHeight measures the filled list and its result is passed as the
            // popup height.
            popbtn_sort.setPopupView(cateFilterView, ViewUtil.setListViewHeight(sortListView));
        } else {
            GetCategoryTask getCategoryTask = new GetCategoryTask(thisInstance);
            getCategoryTask.setOnCompleteExecute(new GetCategoryTask.GetCategoryOnCompleteExecute() {
                @Override
                public void onComplete(CommonListResult<Category> cs) {
                    categoryList = cs.getResultData();
                    sApplication.setCategory(categoryList);
                    categoryList.add(0, new Category("0", btn_all_text));
                    parentAdapter.addAll(categoryList);
                    parentAdapter.notifyDataSetChanged();
                    popbtn_sort.setPopupView(cateFilterView, ViewUtil.setListViewHeight(sortListView));
                }

                @Override
                public void onFail() {
                    // On failure the popup view is never attached; only a toast is shown.
                    ActivityUtil.showToast(thisInstance, R.string.text_cate_nodata);
                }
            });
            getCategoryTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Inflates the countdown header, attaches it above the list rows and starts the countdown for
     * round_text.
     */
    private void initOverTimeView() {
        blockView = LayoutInflater.from(getActivity()).inflate(R.layout.top_auction_time, null);
        cuttime_view = blockView.findViewById(R.id.cuttime_view);
        tv_cuttime_label = (TextView) blockView.findViewById(R.id.tv_cuttime_label);
        tv_times = new TextView[3];
        tv_times[0] = (TextView) blockView.findViewById(R.id.tv_over_hours);
        tv_times[1] = (TextView) blockView.findViewById(R.id.tv_over_minutes);
        tv_times[2] = (TextView) blockView.findViewById(R.id.tv_over_second);
        tv_cuttime_label.setText(R.string.text_auction_over);
        topic_listview.getRefreshableView().addHeaderView(blockView);
        topic_listview.getRefreshableView().setHeaderDividersEnabled(false);
        isHaveBlock = true;
        initCountDown(round_text);
    }

    /**
     * Does nothing when round is empty. Otherwise getDistanceTime's millisecond result decides the
     * branch: a positive value counts down to the start, a value within one hour after the start
     * counts down to that hour's end, and anything else hides the timer.
     */
    private void initCountDown(String round) {
        if (!TextUtils.isEmpty(round)) {
            distanceTime = CommonUtil.getDistanceTime(round, timeDiff);
            if (distanceTime > 0) {
                tv_cuttime_label.setText(R.string.text_auction_time_start);
                cuttime_view.setVisibility(View.VISIBLE);
                // Ticks every 1000 ms. The timer is kept in mCount so onDestroy can cancel it.
                mCount = new MyCount(distanceTime, 1000);
                mCount.start();
            } else if (distanceTime < 0 && distanceTime > -3600000L) {
                // Within an hour after the round started: count down the rest of that hour
                tv_cuttime_label.setText(R.string.text_auction_time_over);
                cuttime_view.setVisibility(View.VISIBLE);
                // Example: a round that started 10 minutes ago gives -600000, and adding 3600000
                // leaves 3000000 ms, which is a 50-minute countdown.
                distanceTime += 3600000L;
                mCount = new MyCount(distanceTime, 1000);
                mCount.start();
            } else {
                tv_cuttime_label.setText(R.string.text_auction_over);
                cuttime_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisInstance.finish();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "auction_search");
                btn_search.setVisibility(View.VISIBLE);
                view_keyword.setVisibility(View.VISIBLE);
                top_banner.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
                // The box is made focusable before requestFocus so it can actually take focus.
                et_keyword.setFocusable(true);
                et_keyword.setFocusableInTouchMode(true);
                ActivityUtil.onFocusChange(et_keyword, true);
                et_keyword.requestFocus();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "auction_search_text");
                // Blank input shows a hint toast and sends no request.
                if (!TextUtils.isEmpty(et_keyword.getText())) {
                    keyword = et_keyword.getText().toString();
                    refreshTopicData(true);
                } else {
                    ActivityUtil.showToast(thisInstance, R.string.text_search_auction_hint);
                }
            }
        });

        top_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "auction_top");
                topic_listview.getRefreshableView().setSelection(0);
            }
        });

        search_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the text also triggers afterTextChanged's empty branch. This handler
                // additionally resets keyword and reloads the list without the keyword.
                et_keyword.setText("");
                search_del.setVisibility(View.GONE);
                keyword = "";
                view_keyword.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                top_banner.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                ActivityUtil.onFocusChange(et_keyword, false);
                refreshTopicData(true);
            }
        });

        et_keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the delete and search buttons. Empty text returns the
                // header to banner mode, the same state search_del restores.
                if (!TextUtils.isEmpty(s.toString())) {
                    search_del.setVisibility(View.VISIBLE);
                    btn_search.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                } else {
                    view_keyword.setVisibility(View.GONE);
                    btn_search.setVisibility(View.GONE);
                    top_banner.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);
                }
            }
        });

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the default editor
                // action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_keyword.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        refreshTopicData(true);
                        setHistory(keyword);
                        ActivityUtil.onFocusChange(et_keyword, false);
                    } else {
                        ActivityUtil.showToast(thisInstance, R.string.text_search_keyword_hint);
                    }
                }
                return false;
            }
        });

        nodata_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                refreshTopicData(true);

            }
        });
        topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-topic row, so the other positions are shifted
                // down by one to index the adapter.
                if (position > 0) {
                    Topic topic = topicAdapter.getItem(position - 1);
                    LinkHelper.showTopicDetail(getActivity(), topic, position - 1);
                }
            }
        });

        topic_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshTopicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                refreshTopicData(false);
            }
        });

        topic_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The jump-to-top icon appears once the visible rows reach past index 5; for
                // example, firstVisibleItem 3 with 4 visible rows gives 7, which shows it.
                if (firstVisibleItem + visibleItemCount > 5) {
                    icon_top.setVisibility(View.VISIBLE);
                } else {
                    icon_top.setVisibility(View.GONE);
                }
            }
        });

        icon_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "topic_list_gotop");
                topic_listview.getRefreshableView().setSelection(0);
            }
        });
    }

    /**
     * Empty keywords are ignored. Each stored entry is tagged with searchType, and the same type
     * is passed to addKeySearchHistroy.
     */
    protected void setHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            SearchWord sw = new SearchWord();
            sw.setTitle(keyword);
            sw.setType(searchType);
            sApplication.addKeySearchHistroy(sw, searchType);
        }
    }

    /**
     * EventBus finds onEvent by its name at runtime, so the method has no callers in this code.
     */
    @SuppressWarnings("unused")
    public void onEvent(TopicEvent event) {
        if (event != null) {
            // Both update actions index the adapter by the event's position, which must be a valid
            // item index. The refresh and publish-complete actions reload the first page instead.
            if ("com.obtenex.app.action.TOPICLIST_UPDATE".equals(event.getAction())) {
                Topic topic = topicAdapter.getItem(event.getPosition());
                topic.setIs_fav(event.is_fav() ? 1 : 0);
                topicAdapter.notifyDataSetChanged();
            } else if ("com.obtenex.app.action.AUCTIONLIST_UPDATE".equals(event.getAction())) {
                Topic topic = topicAdapter.getItem(event.getPosition());
                topic.setCur_price(event.getCur_price());
                topicAdapter.notifyDataSetChanged();
            } else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
                refreshTopicData(true);
            } else if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
                refreshTopicData(true);
            }
        }
    }

    /**
     * Passing true reloads from the first page; passing false asks for the next page. refreshInfo
     * is created here if it does not exist yet, and the same object is handed to the task.
     */
    public void refreshTopicData(boolean isRefresh) {
        if (refreshInfo != null) {
            refreshInfo.refresh = isRefresh;
        } else {
            refreshInfo = new RefreshInfo();
            refreshInfo.refresh = isRefresh;
        }
        // While a keyword search is running, the progress spinner replaces the delete icon;
        // onSuccess or resetNoDataView restores them.
        if (!TextUtils.isEmpty(keyword)) {
            search_progress.setVisibility(View.VISIBLE);
            search_del.setVisibility(View.GONE);
        }
        if (refreshInfo.refresh) {
        }
        // The filter fields are read when the task is built, so any filter change must be assigned
        // before this call.
        GetAuctionListTask getAuctionListTask = new GetAuctionListTask(getActivity(), topic_listview,
                refreshInfo, topicAdapter, startprice_filter, cid, round, keyword, sortord);

        getAuctionListTask.setOnFinishExecute(new GetAuctionListTask.GetAuctionListOnCompleteExecute() {

            @Override
            public void onSuccess(CommonListResult<Topic> list) {
                if (list.getResultData() != null && list.getResultData().size() > 0) {
                    isTopicData = true;
                } else {
                    isTopicData = false;
                }
                // The empty or list choice is recomputed only for a refresh. A next-page load that
                // returns nothing leaves the current list as it is.
                if (refreshInfo.refresh) {
                    resetNoDataView();
                }
                if (!TextUtils.isEmpty(keyword)) {
                    setHistory(keyword);
                    search_progress.setVisibility(View.GONE);
                    // The delete icon comes back only when the box still holds text.
                    search_del.setVisibility(TextUtils.isEmpty(et_keyword.getText()) ? View.GONE : View.VISIBLE);
                    ActivityUtil.onFocusChange(et_keyword, false);
                }
            }

            @Override
            public void onError() {
                // Any error shows the empty layout; tapping that layout retries with
                // refreshTopicData(true).
                isTopicData = false;
                resetNoDataView();
            }
        });
        getAuctionListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Hides the loading and progress views, syncs the delete icon with the box text, then shows
     * either the list (scrolled to the top) or the empty layout, based on isTopicData.
     */
    protected void resetNoDataView() {
        loading_layout.setVisibility(View.GONE);
        search_progress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(et_keyword.getText())) {
            search_del.setVisibility(View.VISIBLE);
        } else {
            search_del.setVisibility(View.GONE);
        }
        if (isTopicData) {
            topic_listview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
            topic_listview.getRefreshableView().setSelection(0);
        } else {
            topic_listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each run computes the seconds left before endTime, shows or hides the countdown, and then
     * reposts itself at the next whole second of uptime.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mTicker = new Runnable() {
        public void run() {
            long now = System.currentTimeMillis();
            distanceTime = endTime - now;
            // The remaining time is converted to seconds before timeDiff is subtracted, so here
            // timeDiff is applied as a number of seconds.
            distanceTime = distanceTime / 1000;
            distanceTime = distanceTime - timeDiff;
            if (distanceTime <= 0) {
                tv_cuttime_label.setText(R.string.text_auction_over);
                cuttime_view.setVisibility(View.GONE);
            } else {
                CommonUtil.showCountdownView(tv_times, distanceTime);
                tv_cuttime_label.setText(R.string.text_auction_time_over);
                cuttime_view.setVisibility(View.VISIBLE);
            }
            long next = SystemClock.uptimeMillis();
            // Aligns the next run to a whole second; for example, uptime 12345 gives a span of
            // 655, so the next run is at 13000.
            long span = 1000 - next % 1000;
            next = next + span;
            mHandler.postAtTime(mTicker, next);
        }
    };
    public static long distanceTime = 0;
    private static long endTime;
    private MyCount mCount;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // Cancelling stops further ticks from updating the countdown views after the fragment is
        // destroyed.
        if (mCount != null) {
            mCount.cancel();
        }
    }

    /**
     * A CountDownTimer that redraws the hour, minute and second fields on every tick and hides the
     * countdown when it finishes.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_cuttime_label.setText(R.string.text_auction_over);
            cuttime_view.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 59999 ms displays as 59 seconds.
            CommonUtil.showCountdownView(tv_times, millisUntilFinished / 1000);
        }
    }
}
