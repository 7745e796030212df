/*
 * Runs keyword search: while no search has run it shows hot words fetched in the background and
 * the stored search history, and on submit it sends the keyword to a trade list, an auction list
 * or a user search fragment, depending on the category picked from a popup. It can also run a full
 * search whose result is flattened into one sectioned list of header, item and more rows. The
 * fields bound in initView are used by initData, setListener and every callback, so they must be
 * set before those run. searchType keys the stored history and search_type holds the chosen
 * category.
 */
package com.obtenex.app.ui.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.android.core.view.ListFooterView;
import com.android.core.view.TagCloudView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FullSearch;
import com.obtenex.app.bean.SearchBean;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.bean.SelectType;
import com.obtenex.app.task.FullSearchTask;
import com.obtenex.app.task.GetHotWordTask;
import com.obtenex.app.ui.adapter.FullSearchAdapter;
import com.obtenex.app.ui.adapter.SearchHistoryAdapter;
import com.obtenex.app.ui.adapter.SearchTypeAdapter;
import com.obtenex.app.ui.fragment.search.SearchListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that switches between an idle state (hot words and history) and a result state (loading,
 * result list or empty view) by toggling the visibility of its layouts.
 */
public class SearchActivity extends BaseCommonActivity {

    protected ImageView btn_back;
    protected ProgressBar search_progress;
    protected EditText et_keyword;
    protected TextView tv_search_type;
    protected Button btn_search;
    protected ImageView search_del;

    protected View loading_layout;
    // 全部加载
    protected View moredata_layout;
    protected TextView tv_moredata;

    protected View nodata_layout;

    /**
     * Only the refresh flag is used: searchData sets it and the refreshData callbacks read it to
     * decide whether to reveal the result list or the empty view.
     */
    protected RefreshInfo refreshInfo;
    protected ListFooterView footerView;
    /**
     * Footer of the history list that clears all history when tapped; clearing hides it and gives
     * it a negative top padding, which initSearchHistoryData resets to zero when entries return.
     */
    protected ListFooterView hitoryFooterView;
    protected ListView listView;
    protected ListView history_list_view;
    protected View hotword_view;
    protected View history_view;

    protected SearchHistoryAdapter hitoryAdapter;
    protected FullSearchAdapter fullSearchAdapter;
    /**
     * Key under which history is saved, loaded and cleared in the application; initData sets it
     * once, so every category shares a single history.
     */
    protected String searchType = "";
    /**
     * Value of the chosen category, taken from the search_type_val array; goSearch compares it
     * with "user", "trade" and "auction".
     */
    protected String search_type = "";
    /**
     * Latest hot words from GetHotWordTask; the tag click handler reads it by tag position, so it
     * must match the tags last given to hotword_tag.
     */
    protected List<String> hotwords;
    protected TagCloudView hotword_tag;
    /**
     * Passed with searchTypes to SearchTypeAdapter to build the rows of the category popup.
     */
    private static int[] searchTypeIcons = new int[]{R.drawable.ic_search_trade,
            R.drawable.ic_search_auction, R.drawable.ic_search_user};
    private List<SelectType> searchTypeList;
    /**
     * Parallel arrays: a popup position picks the label from searchTypes and the value from
     * searchTypeVals, so both resources must keep the same order and length.
     */
    private String[] searchTypes = null;
    private String[] searchTypeVals = null;

    private SearchTypeAdapter selectTypeAdapter;

    /**
     * Replaced by a new instance on each user search.
     */
    private SearchListFragment searchListFragment;

    private TextView tv_nodata_title;
    private ImageView iv_icon;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    /**
     * Binds the views and sets up both lists; the history list starts hidden and is shown by
     * initSearchHistoryData when entries exist.
     */
    @Override
    protected void initView() {
        btn_back = (ImageView) this.findViewById(R.id.btn_back);// 返回
        tv_search_type = (TextView) this.findViewById(R.id.tv_search_type);
        search_del = (ImageView) this.findViewById(R.id.search_del);// 搜索词清楚按钮
        et_keyword = (EditText) this.findViewById(R.id.et_keyword);// 搜索词
        btn_search = (Button) this.findViewById(R.id.btn_search);// 搜索按钮
        search_progress = (ProgressBar) this.findViewById(R.id.search_progress);
        loading_layout = (View) this.findViewById(R.id.loading_layout);
        moredata_layout = (View) this.findViewById(R.id.moredata_layout);
        tv_moredata = (TextView) this.findViewById(R.id.tv_moredata);
        listView = (ListView) this.findViewById(R.id.list_view);
        history_list_view = (ListView) this.findViewById(R.id.history_list_view);
        nodata_layout = (View) this.findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) this.findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) this.findViewById(R.id.tv_nodata_title);
        // 热门字和热门搜索标签
        hotword_view = (View) this.findViewById(R.id.hotword_view);
        history_view = (View) this.findViewById(R.id.history_view);
        hotword_tag = (TagCloudView) this.findViewById(R.id.hotword_tag);
        // 历史标签
        history_list_view.setVisibility(View.GONE);
        // The clear-history footer is built in code, with the delete icon as the left compound
        // drawable of its text.
        hitoryFooterView = new ListFooterView(this);
        hitoryFooterView.setBackgroundResource(R.color.white);
        hitoryFooterView.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_delete, 0, 0, 0);
        hitoryFooterView.setTextView(R.string.text_clear_search);
        // The footer is added before setAdapter, which older Android releases require for list
        // footers.
        history_list_view.addFooterView(hitoryFooterView);

        hitoryAdapter = new SearchHistoryAdapter(this);
        history_list_view.setAdapter(hitoryAdapter);

        // listview 初始化
        refreshInfo = new RefreshInfo();

        fullSearchAdapter = new FullSearchAdapter(this);
        listView.setAdapter(fullSearchAdapter);

        ActivityUtil.toggleSoftInput(et_keyword, true);

    }

    @Override
    protected void initData() {
        // Fixed history key; everything that loads or saves history reads this field.
        searchType = "apicache_search_full";

        initHotWord();
        initSearhType();
    }

    /**
     * Shows the first category as the default, so search_type_val must hold at least one entry or
     * index 0 throws.
     */
    private void initSearhType() {
        searchTypes = thisInstance.getResources().getStringArray(R.array.search_type_txt);
        searchTypeVals = thisInstance.getResources().getStringArray(R.array.search_type_val);
        if (searchTypes != null) {
            search_type = searchTypeVals[0];
            tv_search_type.setText(searchTypes[0]);
        }
    }

    /**
     * Swaps the result list for the empty view and puts the keyword in its title.
     */
    protected void showNoData(String keyword) {
        moredata_layout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
        // The keyword is HTML-escaped before Html.fromHtml parses the formatted string, so a
        // keyword such as "a<b" is shown as text ("a&lt;b" decodes back to "a<b") rather than read
        // as markup.
        tv_nodata_title.setText(Html.fromHtml(getResources().getString(R.string.text_nodata_search, TextUtils.htmlEncode(keyword))));
    }

    private void initSearchType() {
    }

    /**
     * 初始化历史搜索
     */
    protected void initSearchHistoryData() {
        // Any failure to read history is printed and treated as no history, so only history_view
        // is hidden.
        List<SearchWord> historys = null;
        try {
            historys = ((ObteNexApplication) mApplication).getKeySearchHistory(searchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (historys != null && historys.size() > 0) {
            // 更新历史
            hitoryAdapter.clear();
            hitoryFooterView.setVisibility(View.VISIBLE);
            // The stored order is reversed before display.
            Collections.reverse(historys);
            hitoryAdapter.addAll(historys);
            hitoryAdapter.notifyDataSetChanged();
            moredata_layout.setVisibility(View.GONE);
            history_list_view.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Undoes the negative padding set when history was cleared, so the footer takes up
            // space again.
            hitoryFooterView.setPadding(0, 0, 0, 0);
            history_view.setVisibility(View.VISIBLE);
        } else {
            history_view.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the loading state, hiding hot words and history and the delete button until the
     * request finishes, then starts the request.
     */
    private void searchData(String keyword, boolean isRefresh) {
        loading_layout.setVisibility(View.VISIBLE);
        hotword_view.setVisibility(View.GONE);
        history_view.setVisibility(View.GONE);
        // The adapter is given the keyword before results arrive.
        fullSearchAdapter.setKeyword(keyword);
        search_progress.setVisibility(View.VISIBLE);
        search_del.setVisibility(View.GONE);
        refreshInfo.refresh = isRefresh;
        refreshData(keyword);
    }

    /**
     * 设置历史记录
     *
     * @param keyword
     */
    protected void setHistory(String keyword) {
        // Empty keywords are never stored; the id is the keyword's hash as a string, e.g. "ab"
        // gives 97*31+98 = 3105 and id "3105", so a repeated keyword gets the same id.
        if (!TextUtils.isEmpty(keyword)) {
            SearchWord searchWord = new SearchWord();
            searchWord.setId("" + keyword.hashCode());
            searchWord.setTitle(keyword);
            searchWord.setType(searchType);
            try {
                ((ObteNexApplication) mApplication).addKeySearchHistroy(searchWord, searchType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 热门搜索标签
     */
    private void initHotWord() {
        // Runs from initData and again from every clearSearch, so hot words are refetched each
        // time the keyword is cleared; a result with no words and a failure both hide the hot-word
        // area.
        GetHotWordTask getHotWordTask = new GetHotWordTask(thisInstance);
        getHotWordTask.setCache(true);
        getHotWordTask.setOnCompleteExecute(new GetHotWordTask.GetHotWordOnCompleteExecute() {

            @Override
            public void onComplete(CommonListResult<String> result) {
                hotwords = result.getResultData();
                if (hotwords != null && hotwords.size() > 0) {
                    hotword_tag.setTags(hotwords);
                    hotword_tag.setVisibility(View.VISIBLE);
                    hotword_view.setVisibility(View.VISIBLE);
                } else {
                    hotword_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                hotword_view.setVisibility(View.GONE);
            }
        });
        // Runs on the shared FULL_TASK_EXECUTOR.
        getHotWordTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    @Override
    protected void setListener() {
        // 返回
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Logs an analytics event, then opens the category popup anchored to this label.
        tv_search_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "seary_type_filter");
                searchTypeMenu(v);
            }
        });

        // 搜索按钮动作
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the category chosen at the time of the click.
                goSearch(search_type);
            }
        });
        // 清除搜索词
        search_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_keyword.setText("");
                clearSearch();
            }
        });

        // 获得焦点展开搜索历史列表
        et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // History is reloaded each time the field gains focus, so entries added elsewhere
                // appear without a restart.
                if (hasFocus) {
                    initSearchHistoryData();
                }
            }
        });
        // 按下键盘动作
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch(search_type);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search.
                return false;
            }
        });
        // 搜索词发生改变情况
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only reveals the delete button; no search runs until submit. Emptying the
                // field, by hand or by setText(""), clears results and reloads hot words and
                // history.
                if (!TextUtils.isEmpty(s.toString())) {
                    search_del.setVisibility(View.VISIBLE);
                } else {
                    clearSearch();
                }
            }
        });

        // 热门搜索点击事件
        hotword_tag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (hotwords != null) {
                    MobclickAgent.onEvent(thisInstance, "search_hot_word");
                    // setText triggers the text watcher, which shows the delete button, and
                    // goSearch then reads the keyword back from the field.
                    et_keyword.setText("" + hotwords.get(position));
                    goSearch(search_type);
                }
            }
        });

        // 清除记录
        hitoryFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ObteNexApplication) mApplication).cleanKeySearchHistroy(searchType);
                // Storage is cleared first, then the adapter, so a later reload finds nothing.
                hitoryAdapter.clear();
                hitoryAdapter.notifyDataSetChanged();
                hitoryFooterView.setVisibility(View.GONE);
                // Hidden and pulled up by its own height so the footer leaves no gap in the list.
                hitoryFooterView.setPadding(0, -hitoryFooterView.getHeight(), 0, 0);
                history_view.setVisibility(View.GONE);
            }
        });

        history_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = hitoryAdapter.getItem(position).getTitle();
                et_keyword.setText(word);
                // Moves the cursor to the end of the filled-in word.
                et_keyword.setSelection(word.length());
                goSearch(search_type);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is skipped. Section headers and more rows built in refreshData set no
                // relevant type, so only result items open a detail page through LinkHelper.
                if (position > 0) {
                    SearchBean searchBean = fullSearchAdapter.getItem(position);
                    if (!TextUtils.isEmpty(searchBean.getRelevant_type())) {
                        LinkHelper.launchSearchDetail(thisInstance, searchBean);
                    } else if (searchBean.is_more() && !TextUtils.isEmpty(searchBean.getType())) {
                    }
                }
            }
        });

    }

    /**
     * Returns to the idle state: empties the full-search results, hides the result and empty
     * views, and reloads hot words and history.
     */
    private void clearSearch() {
        fullSearchAdapter.clear();
        fullSearchAdapter.notifyDataSetChanged();
        search_del.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        initHotWord();
        initSearchHistoryData();
    }

    /**
     * Shows the category popup below the anchor; picking a row only changes the category, and no
     * search runs until the user submits.
     */
    private void searchTypeMenu(View v) {
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        View popView = this.getLayoutInflater().inflate(R.layout.pop_select, null);
        // 设置弹出窗体的宽度和偏移
        int pop_w = ViewUtil.dip2pix(mApplication.getMetrics(), 120.0F);
        // The width is 120dp; the negative offsets shift the popup 20dp left and 5dp up from the
        // anchor, converted from dp with the application's display metrics.
        int pop_x = ViewUtil.dip2pix(mApplication.getMetrics(), -20.0F);
        int pop_y = ViewUtil.dip2pix(mApplication.getMetrics(), -5.0F);
        // Created focusable, so it takes key events, such as back, while shown.
        final PopupWindow popWin = new PopupWindow(popView, pop_w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setOutsideTouchable(true);
        // A background drawable is set because, on older Android releases, a PopupWindow only
        // dismisses on an outside touch or back press when it has one.
        popWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        popWin.setOutsideTouchable(false);
        popWin.setAnimationStyle(android.R.style.Animation_Dialog);
        popWin.update();

        ListView filterListView = (ListView) popView.findViewById(R.id.cate_list_view);
        // A new adapter is built each time the popup opens.
        selectTypeAdapter = new SearchTypeAdapter(thisInstance, searchTypeIcons, searchTypes);
        filterListView.setAdapter(selectTypeAdapter);
        selectTypeAdapter.notifyDataSetChanged();

        popWin.showAsDropDown(v, pop_x, pop_y);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both parallel arrays, keeping the label and the value
                // in step.
                search_type = searchTypeVals[position];
                tv_search_type.setText(searchTypes[position]);
                popWin.dismiss();
            }
        });
    }

    /**
     * Requests the full search and flattens the three result groups into one adapter list in the
     * order trade, auction, user; each non-empty group adds a header row, its leading items and,
     * when it has more items than its cap, a more row.
     */
    protected void refreshData(final String keyword) {
        FullSearchTask fullSearchTask = new FullSearchTask(this, keyword);
        fullSearchTask.setOnFinishExecute(new FullSearchTask.FullSearchOnCompleteExecute() {
            @Override
            public void onSuccess(CommonResult<FullSearch> result) {

                if (result.getResultData() != null) {
                    FullSearch fullSearch = result.getResultData();
                    if (refreshInfo.refresh) {
                        listView.setVisibility(View.VISIBLE);
                        nodata_layout.setVisibility(View.GONE);
                    }
                    List<SearchBean> searchBeanList = new ArrayList<>();
                    int tradeMaxLength;
                    int auctionMaxLength;
                    int userMaxLength;
                    // size() is called on these lists directly, so FullSearch must return non-null
                    // lists for all three groups.
                    int trade_size = fullSearch.getTrade().size();
                    int auction_size = fullSearch.getAuction().size();
                    int user_size = fullSearch.getUser().size();
                    // The trade cap is 9 when there are no auction results and 3 otherwise;
                    // auction and user are capped at 9 only when there are no trade results. E.g.
                    // trade 5, auction 0, user 4: trade cap 9 gives a header and 5 items; user cap
                    // 3 gives a header, 3 items and a more row, 11 rows in all.
                    if (trade_size > 0) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setType("trade");
                        searchBean.setType_name("交易帖");
                        searchBeanList.add(searchBean);
                        if (auction_size == 0 && user_size == 0) {
                            tradeMaxLength = 9;
                        } else if (auction_size == 0 && user_size > 0) {
                            tradeMaxLength = 9;
                        } else {
                            tradeMaxLength = 3;
                        }
                        // ListUtils.subList is given 0 and the cap for the leading slice; the size
                        // check below decides whether the group was cut.
                        searchBeanList.addAll(ListUtils.subList(fullSearch.getTrade(), 0, tradeMaxLength));
                        if (fullSearch.getTrade() != null && fullSearch.getTrade().size() > tradeMaxLength) {
                            SearchBean moreBean = new SearchBean();
                            moreBean.setIs_more(true);
                            moreBean.setType("trade");
                            moreBean.setType_name("交易帖");
                            searchBeanList.add(moreBean);
                        }
                    }
                    // Same layout as the trade group, but the cap depends on trade_size.
                    if (auction_size > 0) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setType("auction");
                        searchBean.setType_name("拍卖帖");
                        searchBeanList.add(searchBean);
                        if (trade_size == 0 && user_size == 0) {
                            auctionMaxLength = 9;
                        } else if (trade_size == 0 && user_size > 0) {
                            auctionMaxLength = 9;
                        } else {
                            auctionMaxLength = 3;
                        }
                        searchBeanList.addAll(ListUtils.subList(fullSearch.getAuction(), 0, auctionMaxLength));
                        if (fullSearch.getAuction() != null && fullSearch.getAuction().size() > auctionMaxLength) {
                            SearchBean moreBean = new SearchBean();
                            moreBean.setIs_more(true);
                            moreBean.setType("auction");
                            moreBean.setType_name("拍卖帖");
                            searchBeanList.add(moreBean);
                        }
                    }
                    // As above; the user cap is 9 only when trade_size is 0, whatever auction_size
                    // is.
                    if (user_size > 0) {
                        SearchBean userBean = new SearchBean();
                        userBean.setType("user");
                        userBean.setType_name("用户");
                        searchBeanList.add(userBean);
                        if (trade_size == 0 && auction_size == 0) {
                            userMaxLength = 9;
                        } else if (trade_size == 0 && auction_size > 0) {
                            userMaxLength = 9;
                        } else {
                            userMaxLength = 3;
                        }
                        searchBeanList.addAll(ListUtils.subList(fullSearch.getUser(), 0, userMaxLength));
                        if (fullSearch.getUser() != null && fullSearch.getUser().size() > userMaxLength) {
                            SearchBean moreBean = new SearchBean();
                            moreBean.setIs_more(true);
                            moreBean.setType("user");
                            moreBean.setType_name("用户");
                            searchBeanList.add(moreBean);
                        }
                    }
                    // Rows replace the old results only when there is something to show;
                    // otherwise, or when the result data is null, the empty view appears only for
                    // a refresh.
                    if (searchBeanList.size() > 0) {
                        fullSearchAdapter.clear();
                        fullSearchAdapter.addAll(searchBeanList);
                        fullSearchAdapter.notifyDataSetChanged();
                        moredata_layout.setVisibility(View.GONE);
                    } else {
                        if (refreshInfo.refresh) {
                            showNoData(keyword);
                        }
                    }

                } else {
                    if (refreshInfo.refresh) {
                        showNoData(keyword);
                    }
                }
                // Whatever the outcome, the loading state ends and the delete button comes back.
                loading_layout.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                search_del.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // On error the empty view is shown whether or not this was a refresh.
                showNoData(keyword);
                loading_layout.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                search_del.setVisibility(View.VISIBLE);
            }
        });
        fullSearchTask.execute();
    }

    /**
     * Runs the in-page full search with refresh set, after hiding the keyboard; an empty keyword
     * only shows a hint toast.
     */
    protected void doSearch() {
        String keyword = et_keyword.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard attached to the keyword field's window.
            imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
            searchData(keyword, true);
        } else {
            showToast(R.string.text_search_hint);
        }
    }

    protected void tradeSearch() {
        String keyword = et_keyword.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // Opens the trade list for the keyword with an empty first argument; an empty keyword
            // shows a toast instead.
            LinkHelper.showTradeListTask(thisInstance, "", keyword);
        } else {
            showToast(R.string.text_search_trade_hint);
        }
    }

    protected void auctionSearch() {
        String keyword = et_keyword.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // Opens the auction list for the keyword; an empty keyword shows a toast instead.
            LinkHelper.showAuctionListTask(thisInstance, "", keyword);
        } else {
            showToast(R.string.text_search_keyword_hint);
        }
    }

    /**
     * Dispatches on the category value; a value matching none of the three branches records
     * history but opens nothing.
     */
    protected void goSearch(String type) {
        // History is saved before dispatch, so even a search that later shows an empty-keyword
        // toast is attempted; setHistory itself skips empty keywords.
        setHistory(et_keyword.getText().toString());
        if (type.equals("user")) {
            showSearchFragment();
        } else if (type.equals("trade")) {
            tradeSearch();
        } else if (type.equals("auction")) {
            auctionSearch();
        }
    }

    /**
     * Opens a new SearchListFragment with the current keyword, the chosen category and an empty
     * type name; the user branch does not check for an empty keyword.
     */
    private void showSearchFragment() {
        String type = search_type;
        String typeName = "";
        String keyword = et_keyword.getText().toString();
        searchListFragment = SearchListFragment.newInstance();
        searchListFragment.setKeyword(keyword);
        searchListFragment.setSearch_type(type);
        searchListFragment.setType_name(typeName);
        // The tag includes the category, e.g. "search_list_user".
        searchListFragment.show(thisInstance.getFragmentManager(), "search_list_" + type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every resume, so keywords saved before opening a trade or auction
        // list are shown on return.
        initSearchHistoryData();
    }


}
