/*
 * Shows a pull-to-refresh list of buy topics with an auction countdown row above it. initFragment
 * builds the views and the countdown header, initData loads the first page, and every later pull,
 * retry tap or bus event calls refreshTopicData again with the same RefreshInfo. Its refresh flag
 * chooses between the first page and the next one. The task callbacks set isTopicData, and
 * resetNoDataView switches between the loading, list and no-data views. The countdown runs on a
 * MyCount timer that is cancelled before a new one starts and again in onDestroy.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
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
import com.android.core.fragment.BaseListFragment;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetBuyListTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class BuyListFragment extends BaseListFragment {

	protected PullToRefreshListView topic_listview;
	protected TopicAdapter topicAdapter;
	protected Group curGroup;
	protected ListFooterView footerView;
	/**
	 * Set by each task callback and read by resetNoDataView: true shows the list, false shows the
	 * no-data view.
	 */
	protected boolean isTopicData = false;
	/**
	 * Reused by every load so the task keeps its paging state; only the refresh flag changes per
	 * call.
	 */
	protected RefreshInfo refreshInfo;

	protected View loading_layout;
	protected View nodata_layout;
	protected TextView top_title;
	protected View top_header;
	private View icon_top;
	private ImageView iv_icon;
	private TextView tv_nodata_title;
	private TextView tv_nodata_remark;
	
	private EventBus eventBus;
	private boolean isHaveBlock = false;

	private View blockView;
	private View cuttime_view;
	/**
	 * Offset supplied by the application and passed to CommonUtil.getDistanceTime when the
	 * countdown length is computed.
	 */
	private long timeDiff = 0l;
	private TextView[] tv_times = new TextView[3];
	private static long endTime;
	/**
	 * Static, so one value is shared by every instance of this fragment; initCountDown uses it in
	 * milliseconds as the timer length.
	 */
	public static long distanceTime;
	private TextView tv_cuttime_label;
	/**
	 * The running countdown, kept so it can be cancelled before a new one starts and when the
	 * fragment is destroyed.
	 */
	private MyCount mCount;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		// Registering makes onEvent(TopicEvent) receive posted events; onDestroy unregisters it.
		eventBus.register(this);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.topic_listview, null);
	}

	@Override
	protected void initFragment(View view) {

		if(getArguments() != null){
			curGroup = (Group) getArguments().getSerializable("group");
		}
		// Read before the header is built, because initOverTimeView calls initCountDown, which
		// needs it.
		timeDiff = ((ObteNexApplication)getActivity().getApplication()).getTimeDiff();
		top_header = view.findViewById(R.id.top_header);
		top_title = (TextView) view.findViewById(R.id.top_title);
		icon_top = view.findViewById(R.id.icon_top);
		topic_listview = (PullToRefreshListView) view.findViewById(R.id.topic_listview);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);

		// BOTH enables pull-down for the first page and pull-up for the next page, handled by the
		// listener set in setListener.
		topic_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The list stays hidden behind the loading view until the first load calls
		// resetNoDataView.
		topic_listview.setVisibility(View.GONE);

		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);

		refreshInfo = new RefreshInfo();
		footerView = new ListFooterView(getActivity());
		topicAdapter = new TopicAdapter(getActivity());
		// The countdown header is added before setAdapter; on older Android releases ListView
		// rejects addHeaderView once an adapter is set.
		initOverTimeView();
		topic_listview.setAdapter(topicAdapter);
	}

	@Override
	protected void initData() {
		refreshTopicData(true);
	}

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
		initCountDown(round);
	}

	/**
	 * Does nothing when round is empty, leaving the header with the over label and its default
	 * visibility. Otherwise the distance in milliseconds picks one of three cases: a positive
	 * value counts down to the start, a value between zero and minus one hour counts down to the
	 * end of that hour, and anything else hides the countdown.
	 */
	private void initCountDown(String round) {
		if(!TextUtils.isEmpty(round)){
			if (mCount != null) {
				// Only one timer may write to tv_times at a time, so the old one is stopped first.
				mCount.cancel();
			}
			distanceTime = CommonUtil.getDistanceTime(round, timeDiff);
			if (distanceTime > 0L) {
				tv_cuttime_label.setText(R.string.text_auction_time_start);
				cuttime_view.setVisibility(View.VISIBLE);
				mCount = new MyCount(distanceTime, 1000L);
				mCount.start();
			} else if (distanceTime < 0L && distanceTime > -3600000L) {
				// The round started less than an hour ago: count down to its end
				tv_cuttime_label.setText(R.string.text_auction_time_over);
				cuttime_view.setVisibility(View.VISIBLE);
				// Example: a start 10 minutes ago gives -600000; adding 3600000 leaves 3000000 ms,
				// a 50-minute countdown.
				distanceTime += 3600000L;
				mCount = new MyCount(distanceTime, 1000L);
				mCount.start();
			} else {
				// Exactly zero, or an hour or more past, lands here.
				tv_cuttime_label.setText(R.string.text_auction_over);
				cuttime_view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setListener() {

		top_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		nodata_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				refreshTopicData(true);
			}
		});

		topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are the pull row and the countdown and open nothing; the
				// adapter index travels to the detail screen and back as TopicEvent.getPosition().
				if (position > 1) {
					Topic topic = topicAdapter.getItem(position - 2);
					LinkHelper.showTopicDetail(getActivity(), topic, position - 2);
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The counts include the header rows. For example, first 2 with 4 visible gives 6,
				// which shows the back-to-top icon.
				if(firstVisibleItem+visibleItemCount > 5){
					icon_top.setVisibility(View.VISIBLE);
				}else{
					icon_top.setVisibility(View.GONE);
				}
			}
		});


		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "topic_list_gotop");
				// Selection 0 is the first header row, so this scrolls to the very top.
				topic_listview.getRefreshableView().setSelection(0);
			}
		});

	}

	public void onEvent(TopicEvent event) {
		if (event != null) {
			if ("com.obtenex.app.action.TOPICLIST_UPDATE".equals(event.getAction())) {
				// Used directly as an adapter index, the value the click handler got by
				// subtracting two; only is_fav changes before the redraw.
				Topic topic = topicAdapter.getItem(event.getPosition());
				topic.setIs_fav(event.is_fav() ? 1 : 0);
				topicAdapter.notifyDataSetChanged();
			} else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
				// Both remaining actions reload from the first page.
				refreshTopicData(true);
			} else if ("com.obtenex.app.action.PUBLISH_COMPLETE_BUY".equals(event.getAction())) {
				refreshTopicData(true);
			}
		}
	}


	/**
	 * isRefresh true reloads the first page (pull-down, retry tap, events, initData); false asks
	 * for the next page (pull-up). A new GetBuyListTask is built on every call from the list view,
	 * the adapter, the shared RefreshInfo and the pub_source and round values.
	 */
	public void refreshTopicData(boolean isRefresh) {
		// Recreated here only if missing, so a call that comes before initFragment still has
		// paging state.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetBuyListTask getMyTopicTask = new GetBuyListTask(getActivity(), topic_listview, refreshInfo, topicAdapter, pub_source, round);
		getMyTopicTask.setOnFinishExecute(new GetBuyListTask.GetBuyListOnCompleteExecute() {
			@Override
			public void onSuccess(CommonListResult<Topic> cs) {
				// A null or empty result is treated like an error, so a refresh shows the no-data
				// view; an empty pull-up page leaves the rows shown. Tapping that view retries.
				if (cs.getResultData() != null && cs.getResultData().size() > 0) {
					isTopicData = true;
				} else {
					isTopicData = false;
				}
				// After a pull-up only isTopicData changes; the visible layout is left as it is.
				if (refreshInfo.refresh) {
					resetNoDataView();
				}
			}

			@Override
			public void onError() {
				// Errors switch to the no-data view whichever way the list was pulled; tapping
				// that view retries.
				isTopicData = false;
				resetNoDataView();
			}
		});
		getMyTopicTask.execute();
	}

	/**
	 * Always hides the loading view; the no-data view gets the buy icon and text each time it is
	 * shown.
	 */
	protected void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		if (isTopicData) {
			topic_listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			topic_listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(R.drawable.bg_icon_trade);
			tv_nodata_title.setText(R.string.text_nodata_buy);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
		// Cancelling stops onTick and onFinish from touching views after the fragment is gone.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	private Handler mHandler = new Handler();
	// Updates the countdown once per second, aligned to whole seconds of uptime
	private Runnable mTicker = new Runnable() {
		public void run() {
			long currentTime = System.currentTimeMillis();
			distanceTime = endTime - currentTime;
			distanceTime = distanceTime / 1000;
			distanceTime -= timeDiff;
			if (distanceTime <= 0) {
				tv_cuttime_label.setText(R.string.text_auction_over);
				cuttime_view.setVisibility(View.GONE);
			} else {
				CommonUtil.showCountdownView(tv_times, distanceTime);
				tv_cuttime_label.setText(R.string.text_auction_time_over);
				cuttime_view.setVisibility(View.VISIBLE);
			}
			long now = SystemClock.uptimeMillis();
			long next = now + (1000 - now % 1000);
			mHandler.postAtTime(mTicker, next);
		}
	};

	/**
	 * CountDownTimer that ticks at the interval given in initCountDown (1000 ms) and writes into
	 * this fragment's header views.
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
			// Whole seconds left, truncated: 3000000 ms becomes 3000. tv_times holds the hour,
			// minute and second views in that order.
			CommonUtil.showCountdownView(tv_times, millisUntilFinished / 1000);
		}
	}

}
