/*
 * Shows a paged, pull-to-refresh list of topics with loading, empty and not-logged-in panels
 * swapped in place of the list. initFragment binds the views and builds the adapter and the shared
 * RefreshInfo, initData starts the first load, and setListener wires refresh, load-more, item taps
 * and scroll-to-top. setListener uses views and the adapter made in initFragment, so it must run
 * after it. Every load goes through refreshTopicData, which runs a GetTopicListTask on a parallel
 * executor and, for first-page loads, calls resetNoDataView to pick the list or the empty panel.
 * TopicEvents on the default EventBus edit a row in place or reload the list while the fragment
 * lives.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.RecyclerAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.xrecyclerview.XRecyclerView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.TopicRecyclerAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class XTopicListFragment extends BaseListFragment {

	protected XRecyclerView mRecyclerView;
	protected TopicRecyclerAdapter topicRecyclerAdapter;
	protected RefreshInfo refreshInfo;
	protected EventBus eventBus;

	/**
	 * Read from the "group" fragment argument; stays null when no arguments are given.
	 */
	protected Group curGroup;

	protected View top_header;
	protected TextView top_title;
	private View icon_top;

	// 无数据显示
	protected boolean isTopicData = false;
	protected View nologin_layout;
	protected View nodata_layout;
	protected View loading_layout;
	private ImageView iv_icon;
	protected TextView tv_nodata_title;
	private TextView tv_nodata_remark;

	private boolean isHaveBlock = false;
	private View blockView;
	private boolean mHasLoadedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEvent can receive events even before
		// the views exist.
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xtopic_listview, null);
		return view;
	}

	@Override
	protected void initFragment(View view) {
		if (getArguments() != null) {
			curGroup = (Group) getArguments().getSerializable("group");
		}
		top_header = view.findViewById(R.id.top_header);
		top_title = (TextView) view.findViewById(R.id.top_title);
		icon_top = view.findViewById(R.id.icon_top);
		nologin_layout = view.findViewById(R.id.nologin_layout);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		// The loading panel shows from the start and stays until resetNoDataView hides it after
		// the first load completes or fails.
		loading_layout.setVisibility(View.VISIBLE);
		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);
		refreshInfo = new RefreshInfo();
		// This RefreshInfo is reused by every task built in refreshTopicData; only its refresh
		// flag changes per call.
		refreshInfo.setAvgpage(10);
		mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(thisInstance);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.arrow_blue);
		topicRecyclerAdapter = new TopicRecyclerAdapter(thisInstance);
		mRecyclerView.setAdapter(topicRecyclerAdapter);
	}

	@Override
	protected void initData() {
		refreshTopicData(true);
	}

	@Override
	protected void setListener() {
		top_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the empty panel retries: it swaps to the loading panel and reloads from
				// the first page.
				loading_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
				refreshTopicData(true);
			}
		});
		// 设置Item点击监听
		topicRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The adapter position is passed along with the topic to the detail screen.
				Topic topic = topicRecyclerAdapter.getItem(position);
				LinkHelper.showTopicDetail(getActivity(), topic, position);
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Pull-down sets refresh to true for a first-page load; load-more sets it to false so the
		// task continues paging.
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// 刷新操作
				refreshTopicData(true);
			}

			@Override
			public void onLoadMore() {
				// 加载更多的操作
				refreshTopicData(false);
			}
		});
		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "topic_list_gotop");
				mRecyclerView.scrollToPosition(0);
			}
		});
		nologin_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkHelper.showUserLogin(thisInstance, 34);
			}
		});
	}

	// 发帖后更新列表
	public void onEvent(TopicEvent event) {
		if (event != null) {
			// TOPICLIST_UPDATE edits only the favourite flag of the row at the event's position
			// and redraws, with no network call; the other three actions all reload from the first
			// page.
			if ("com.obtenex.app.action.TOPICLIST_UPDATE".equals(event.getAction())) {
				Topic topic = topicRecyclerAdapter.getItem(event.getPosition());
				// is_fav is stored as an int: true becomes 1, false becomes 0.
				topic.setIs_fav(event.is_fav() ? 1 : 0);
				topicRecyclerAdapter.notifyDataSetChanged();
			} else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
				refreshTopicData(true);
			} else if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
				refreshTopicData(true);
			} else if ("com.obtenex.app.action.TRADELIST_REFRESH".equals(event.getAction())) {// 刷新列表
				refreshTopicData(true);
			}
		}
	}

	public void refreshTopicData(boolean isRefresh) {
		// Re-read before each load so the task gets the activity the fragment is attached to now.
		thisInstance = getActivity();
		// If RefreshInfo is absent a new one is made; it does not get the avgpage of 10 set in
		// initFragment.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		// The task receives the list view and adapter directly, and reads refreshInfo to know
		// whether this is a first-page load.
		GetTopicListTask getTopicTask = new GetTopicListTask(thisInstance, mRecyclerView, refreshInfo, topicRecyclerAdapter, gid, cid, uid, sortord);
		// type is applied only when positive; zero or less leaves the task's own default.
		if (type > 0) {
			getTopicTask.setType(type);
		}
		getTopicTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// 有数据
				if (list.getResultData() != null && list.getResultData().size() > 0) {
					isTopicData = true;
				} else {
					isTopicData = false;
				}
				// Panels change only on first-page loads, so a load-more that returns nothing
				// leaves the rows already shown visible.
				if (refreshInfo.refresh)
					resetNoDataView();
				topicRecyclerAdapter.addItems(list.getResultData());
				mRecyclerView.refreshComplete();
			}

			@Override
			public void onFail() {
				// A failed load-more changes nothing; a failed first-page load shows the empty
				// panel, which retries when tapped.
				if (refreshInfo.refresh) {
					isTopicData = false;
					resetNoDataView();
				}
			}
		});
		// 并行执行任务
		getTopicTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Hides the loading panel, then shows exactly one of the list or the empty panel; the
	 * not-logged-in panel is left as it is.
	 */
	protected void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		if (isTopicData) {
			mRecyclerView.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			mRecyclerView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}

	}

	protected void showNoLogin() {
		mRecyclerView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		nologin_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list and hides the login prompt but leaves the loading and empty panels untouched.
	 */
	protected void hideNoLogin() {
		mRecyclerView.setVisibility(View.VISIBLE);
		nologin_layout.setVisibility(View.GONE);
	}

	// ==========================Override==================================
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

}
