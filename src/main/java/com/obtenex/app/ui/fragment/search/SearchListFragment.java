/*
 * Shows one search's results in a dialog-styled fragment. On view creation it reads the search
 * type and keyword, shows a loading view and starts GetFullSearchListTask with the shared
 * RefreshInfo and FullSearchAdapter. Pull-down and a tap on the no-data view start a full reload,
 * and pull-up asks for the next page. Each task callback sets isTopicData before resetNoDataView
 * swaps between the list and the no-data view. A go-to-top button appears once the scrolled rows
 * pass 20, and the fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.obtenex.app.ui.fragment.search;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.SearchBean;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetFullSearchListTask;
import com.obtenex.app.ui.adapter.FullSearchAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class SearchListFragment extends DialogFragment {

	/**
	 * Captured in onCreate and passed to the task and to LinkHelper, so it is null until onCreate
	 * has run.
	 */
	protected Activity thisInstance;

	protected PullToRefreshListView search_listview;
	protected TextView tv_nodata_title;
	protected ImageView btn_back;
	protected TextView top_title;

	protected View loading_layout;
	protected View nologin_layout;
	protected View nodata_layout;
	protected View top_header;
	protected ListFooterView footerView;

	/**
	 * Shared with each GetFullSearchListTask; its refresh flag tells the task and the success
	 * callback whether this load is a full reload (true) or the next page (false).
	 */
	protected RefreshInfo refreshInfo;

	protected FullSearchAdapter fullSearchAdapter;
	/**
	 * keyword and search_type can come from the setters or from the "keyword" and "search_type"
	 * arguments; when arguments are present, initFragment overwrites the setter values with them.
	 */
	private String keyword;
	private String search_type;

	protected EventBus eventBus;
	private View icon_top;

	/**
	 * Set only through setType_name and used only in the title text.
	 */
	private String type_name;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSearch_type() {
		return search_type;
	}

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eventBus = EventBus.getDefault();
		eventBus.register(this);
		thisInstance = getActivity();
		// The style is set in onCreate so the dialog theme is in place before the dialog and its
		// view are built.
		setStyle(STYLE_NORMAL, R.style.right_come_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Order matters: initFragment looks up the views and creates refreshInfo and the adapter,
		// which both the first load in initData and the listeners in setListener use.
		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_listview, null);
	}

	protected void initFragment(View view) {

		// With no arguments bundle the setter values stay; with a bundle that lacks a key,
		// getString returns null and replaces the setter value.
		if (getArguments() != null) {
			search_type = getArguments().getString("search_type");
			keyword = getArguments().getString("keyword");
		}
		top_header = view.findViewById(R.id.top_header);
		top_header.setVisibility(View.VISIBLE);
		top_title = (TextView) view.findViewById(R.id.top_title);
		// The title joins a fixed prefix, type_name, a colon and keyword.
		top_title.setText("搜索" +  type_name + ":" + keyword);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		icon_top = view.findViewById(R.id.icon_top);

		search_listview = (PullToRefreshListView) view
				.findViewById(R.id.search_listview);
		nologin_layout = view.findViewById(R.id.nologin_layout);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		// Loading stays visible and the list hidden until a task callback calls resetNoDataView.
		loading_layout.setVisibility(View.VISIBLE);

		// BOTH enables pull-down and pull-up, which the refresh listener maps to refreshData(true)
		// and refreshData(false).
		search_listview.setMode(PullToRefreshBase.Mode.BOTH);
		search_listview.setVisibility(View.GONE);
		this.tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);

		refreshInfo = new RefreshInfo();
		refreshInfo.setAvgpage(RefreshInfo.PAGE_SIZE);
		footerView = new ListFooterView(getActivity());
		fullSearchAdapter = new FullSearchAdapter(getActivity());
		search_listview.setAdapter(fullSearchAdapter);

	}

	protected void initData() {
		refreshData(true);
	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		nodata_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows loading in place of the no-data view while the full reload runs;
				// resetNoDataView hides it again when the task reports back.
				loading_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
				refreshData(true);
			}
		});
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and the rest are shifted by one, so position 3 reads
				// adapter item 2; only results with an empty type open a detail screen.
				if (position > 0) {
					SearchBean searchBean = fullSearchAdapter.getItem(position - 1);
					if(TextUtils.isEmpty(searchBean.getType())){
						LinkHelper.launchSearchDetail(thisInstance,searchBean);
					}
				}
			}
		});

		search_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(false);
			}
		});
		
		search_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Counts rows from the top through the last visible one: first 15 with 6 visible
				// gives 21 and shows the button, while 14 with 6 gives 20 and hides it.
				int all_count=firstVisibleItem+visibleItemCount;
				if(all_count>20){
					icon_top.setVisibility(View.VISIBLE);
				}else {
					icon_top.setVisibility(View.GONE);
				}
			}
		});
		
		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "search_list_gotop");
				// Scrolls the inner ListView, not the pull-to-refresh wrapper, back to its first
				// row.
				search_listview.getRefreshableView().setSelection(0);
			}
		});

	}

	public void onEvent(TopicEvent tevt) {

	}

	public void refreshData(boolean isRefresh) {

		// Creates a RefreshInfo if none exists, so a call made before initFragment still has one;
		// only the instance built in initFragment gets its avgpage set.
		if(refreshInfo!=null){
			refreshInfo.refresh = isRefresh;
		}else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
			
		}
		
		// Each call builds a new task over the same list view, RefreshInfo and adapter.
		GetFullSearchListTask getFullSearchListTask = new GetFullSearchListTask(
				thisInstance, search_listview, refreshInfo,
				fullSearchAdapter,	search_type, keyword);
		getFullSearchListTask
				.setOnFinishExecute(new GetFullSearchListTask.GetFullSearchListOnCompleteExecute() {
					@Override
					public void onSuccess(CommonListResult<SearchBean> data) {
						// The flag reflects only the page just loaded, so an empty or missing
						// result sets it false.
						if(data.getResultData()!=null&&data.getResultData().size()>0){
							isTopicData=true;
						}else {
							isTopicData=false;
						}
						
						// Views are swapped only on a full reload; after a pull-up the list stays
						// as shown, and the new flag value waits for the next resetNoDataView
						// call.
						if(refreshInfo.refresh){
							resetNoDataView();
						}
					}

					@Override
					public void onError() {
						// Any failure, whether on a full reload or a pull-up, clears the flag and
						// shows the no-data view.
						isTopicData = false;
						resetNoDataView();
					}
				});
		getFullSearchListTask.execute();
	}

	/**
	 * Written by the task callbacks and read by resetNoDataView to choose between the list and the
	 * no-data view.
	 */
	protected boolean isTopicData = false;

	// 重置无数据视图
	protected void resetNoDataView() {
		// Loading is hidden in both branches, and then exactly one of the list and the no-data
		// view is shown.
		this.loading_layout.setVisibility(View.GONE);
		if (isTopicData) {
			search_listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			search_listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets no arguments, so search_type and keyword must come from the setters.
	 */
	public static SearchListFragment newInstance() {
		SearchListFragment f = new SearchListFragment();
		return f;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the subscription added in onCreate.
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}
}
