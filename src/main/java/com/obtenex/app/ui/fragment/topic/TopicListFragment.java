/*
 * Shows a pull-to-refresh topic list, passing the gid, cid, uid, sortord and type fields to
 * GetTopicListTask, and swaps the loading, no-data and not-logged-in layouts around it. The
 * fragment stays registered with the default EventBus from onCreate until onDestroy, so
 * TopicEvents posted elsewhere can update one row's favourite flag or trigger a reload. Loads go
 * through refreshTopicData, which records in isTopicData whether rows came back and lets
 * resetNoDataView choose the list or the no-data layout. onlyrefreshTopicData runs the same task
 * in its only-load mode. Item taps open the topic detail, and a go-to-top icon appears once the
 * list scrolls past its first rows.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

/**
 * 点点滴滴帖子列表
 * 
 * 
 */
public class TopicListFragment extends BaseListFragment {
	private ImageView iv_icon;
	protected TextView tv_nodata_title, tv_nodata_remark;
	protected View loading_layout;
	protected View nodata_layout,nologin_layout;
	protected Group curGroup;
	protected PullToRefreshListView topic_listview;
	protected RefreshInfo refreshInfo;
	protected TopicAdapter topicAdapter; 
	protected ListFooterView footerView;
	protected boolean isTopicData = false;
	private View icon_top;
	protected View top_header;
	protected TextView top_title;
	protected ImageView btn_back;
	protected TextView btn_right;// 右边按钮
	protected EventBus eventBus;
	private View blockView;
	private boolean isHaveBlock = false;
	
	private boolean mHasLoadedOnce = false; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy. EventBus delivers TopicEvents by calling this
		// class's onEvent method.
		eventBus = EventBus.getDefault();
		eventBus.register(this);// 注册自己
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.topic_listview, null);
	}

	@Override
	protected void initFragment(View view) {
		if (getArguments() != null) {
			// The "group" argument is optional; when there are no arguments, curGroup stays null.
			curGroup = (Group) getArguments().getSerializable("group");
		}
		top_header = view.findViewById(R.id.top_header);
		top_title = (TextView) view.findViewById(R.id.top_title);
		btn_back = (ImageView) view
				.findViewById(R.id.btn_back);
		btn_right = (TextView) view
				.findViewById(R.id.btn_right);
		icon_top = (View) view.findViewById(R.id.icon_top);
		topic_listview = (PullToRefreshListView) view
				.findViewById(R.id.topic_listview);
		nologin_layout = view.findViewById(R.id.nologin_layout);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);
		// Mode BOTH enables both the pull-down and the pull-up gestures that setListener handles.
		topic_listview.setMode(PullToRefreshBase.Mode.BOTH);
		topic_listview.setVisibility(View.GONE);
		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) view
				.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) view
				.findViewById(R.id.tv_nodata_remark);
	
		refreshInfo = new RefreshInfo();
		// Each page request is sized by RefreshInfo.PAGE_SIZE from the first load onward.
		refreshInfo.setAvgpage(RefreshInfo.PAGE_SIZE);
		footerView = new ListFooterView(getActivity());
		topicAdapter = new TopicAdapter(getActivity());
		topic_listview.setAdapter(topicAdapter);

	}

	@Override
	protected void initData() {
		refreshTopicData(true);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		nodata_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 设置状态
				loading_layout.setVisibility(View.VISIBLE);
				// The loading layout is shown and the retry layout hidden before the reload, so
				// the next resetNoDataView call decides again which one to show.
				nodata_layout.setVisibility(View.GONE);
				refreshTopicData(true);
			}
		});
		topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header, so a tap at position 1 opens adapter row 0.
				// That zero-based index is passed to the detail screen along with the topic.
				if (position > 0) {
					Topic topic = topicAdapter.getItem(position - 1);
					LinkHelper.showTopicDetail(getActivity(), topic, position - 1);
				}
			}
		});
		topic_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicData(false);
			}
		});
		topic_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The icon appears once the last visible row passes the fifth position. For
				// example, first 2 plus 4 visible gives 6 > 5, so the icon is shown, while 0 plus
				// 5 gives 5, so it stays hidden.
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
				// setSelection(0) jumps straight to the first row without smooth scrolling.
				topic_listview.getRefreshableView().setSelection(0);
			}
		});
		nologin_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LinkHelper.showUserLogin(thisInstance, 34);
			}});
	}

	/**
	 * Dispatches on the action string and ignores null events and unknown actions. UPDATE uses
	 * event.getPosition() directly as an adapter index, the same zero-based form passed to
	 * showTopicDetail, and changes only is_fav before redrawing. The three refresh actions reload
	 * from the start, and POLISH reloads in only-load mode.
	 */
	public void onEvent(TopicEvent event) {
		if (event != null) {
			if ("com.obtenex.app.action.TOPICLIST_UPDATE".equals(event
					.getAction())) {
				Topic topic = topicAdapter.getItem(event.getPosition());
				topic.setIs_fav(event.is_fav() ? 1 : 0);
				topicAdapter.notifyDataSetChanged();
			} else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event
					.getAction())) {
				refreshTopicData(true);
			} else if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event
					.getAction())) {
				refreshTopicData(true);
			}else if ("com.obtenex.app.action.TRADELIST_REFRESH".equals(event
					.getAction())) {
				refreshTopicData(true);
			}else if ("com.obtenex.app.action.TRADELIST_POLISH".equals(event
					.getAction())) {
				onlyrefreshTopicData();
			}
		}
	}

	public void refreshTopicData(boolean isRefresh) {
		// thisInstance is updated on every load. onlyrefreshTopicData and the login tap reuse it,
		// so they rely on at least one earlier call to this method.
		thisInstance = getActivity();
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetTopicListTask getTopicTask = new GetTopicListTask(thisInstance,
				topic_listview, refreshInfo, topicAdapter, gid, cid, uid,
				sortord);
		// setType is called only for a positive type; when type is zero or negative, it is
		// skipped.
		if (type > 0) {
			getTopicTask.setType(type);
		}
		getTopicTask
				.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {

					@Override
					public void onComplete(CommonListResult<Topic> list) {
						if (list.getResultData() != null && list.getResultData().size() > 0) {
							isTopicData = true;
						}else{
							isTopicData = false;
						}

						// Only a refresh load redraws the layouts. For example, a pull-up for page
						// 2 that comes back empty sets isTopicData to false, but the list stays
						// visible until the next refresh.
						if (refreshInfo.refresh) {
							resetNoDataView();// 处理界面内容
						}
					}

					@Override
					public void onFail() {
						if (refreshInfo.refresh) {
							isTopicData = false;
							resetNoDataView();// 处理界面内容
						}
					}
				});
		// Runs on CommonListAsyncTask.FULL_TASK_EXECUTOR rather than through plain execute().
		getTopicTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);

	}
	
	/**
	 * Builds the same task as refreshTopicData, with setOnlyLoad(true) and refreshInfo left
	 * exactly as the last load set it. A successful result does nothing here, while any failure
	 * switches to the no-data layout whatever the refresh flag says.
	 */
	public void onlyrefreshTopicData() {
		GetTopicListTask getTopicTask = new GetTopicListTask(thisInstance,
				topic_listview, refreshInfo, topicAdapter, gid, cid, uid,
				sortord);
		if (type > 0) {
			getTopicTask.setType(type);
		}
		getTopicTask.setOnlyLoad(true);
		getTopicTask
				.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {

					@Override
					public void onComplete(CommonListResult<Topic> list) {
					}

					@Override
					public void onFail() {
						isTopicData = false;
						resetNoDataView();// 处理界面内容
					}
				});
		getTopicTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);

	}

	/**
	 * Always hides the loading layout and shows exactly one of the list and the no-data layout.
	 */
	protected void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		if (isTopicData) {
			topic_listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			topic_listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Hides the list and the no-data and loading layouts, leaving only the login prompt visible.
	 */
	protected void showNoLogin() {
		topic_listview.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		nologin_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * Restores only the list and hides the login prompt; the no-data and loading layouts are left
	 * as they were.
	 */
	protected void hideNoLogin() {
		topic_listview.setVisibility(View.VISIBLE);
		nologin_layout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus != null)
			eventBus.unregister(this);// 取消注册
	}

}
