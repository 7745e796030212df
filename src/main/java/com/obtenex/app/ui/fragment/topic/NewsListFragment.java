/*
 * Shows a pull-to-refresh list of news topics under a swiping focus banner, and both are built
 * from the same fetched topics. initFragment wires the views and listeners, initData starts the
 * first load, and every reload goes through refreshTopicData, which runs a GetNewsTopicListTask
 * and handles its callback. On a first-page result CommonUtil splits the topics two ways: it turns
 * them into adverts for the banner pager and filters them into rows for the topic adapter. The
 * isTopicData flag is shared by that callback and resetNoDataView, and it decides whether the list
 * or the tap-to-retry no-data layout appears once loading ends.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.android.core.view.viewpager.PageIndicator;
import com.android.core.view.viewpager.ex.ViewPagerCustomDuration;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetNewsTopicListTask;
import com.obtenex.app.ui.adapter.FocusAdapter;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.util.LoadUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 新闻列表
 * 
 * 
 */
public class NewsListFragment extends BaseListFragment {

	private FocusAdapter focusAdapter;
	private PageIndicator mIndicator;
	private ViewPager mPager;
	private View nodata_layout;
	private View loading_layout;
	private ImageView iv_icon;
	private TextView tv_nodata_title,tv_nodata_remark;

	protected PullToRefreshListView topic_listview;
	protected RefreshInfo refreshInfo;
	protected TopicAdapter topicAdapter;
	protected ListFooterView footerView;
	protected boolean isTopicData = false;
	private View focusView; // focus焦点图
	private View viewpager_layout;
	private View indicator_view;
	private int sortord;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_listview, null);
	}
	
	@Override
	protected void initFragment(View view) {
		// The banner header is inflated once and stays hidden until a first-page result makes it
		// visible. showFocus and hideFocus add and remove this same view instance.
		focusView = LayoutInflater.from(getActivity()).inflate(
				R.layout.viewpager_focus, null);
		focusView.setVisibility(View.GONE);
		topic_listview = (PullToRefreshListView) view
				.findViewById(R.id.topic_listview);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);
		topic_listview.setVisibility(View.GONE);
		iv_icon = (ImageView) view
				.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) view
				.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) view
				.findViewById(R.id.tv_nodata_remark);
		
		// The banner becomes a list header here, before the adapter is set, but only if the list
		// already holds exactly one header. The click handler below depends on that header count.
		showFocus();
		
		refreshInfo = new RefreshInfo();
		footerView = new ListFooterView(getActivity());
		topicAdapter = new TopicAdapter(getActivity());
		topic_listview.setAdapter(topicAdapter);
		topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the banner attached, positions 0 and 1 are headers, so a tap at position 2
				// maps to adapter row 0 and taps on either header are ignored. Without the banner
				// only position 0 is a header, so position 1 maps to row 0. Only this second
				// branch also puts the Topic under "topic".
				if (topic_listview.getRefreshableView().getHeaderViewsCount() > 1) {
					if (position > 1) {
						Topic topic = topicAdapter.getItem(position - 2);
						Bundle bundle = new Bundle();
						bundle.putString("tid", topic.getId());
						LinkHelper.showFragmentBack(getActivity(),
								FragmentBackPage.NEWS_DETAL, bundle);
					}
				}else{
					Topic topic = topicAdapter.getItem(position - 1);
					Bundle bundle = new Bundle();
					bundle.putString("tid", topic.getId());
					bundle.putSerializable("topic", topic);
					LinkHelper.showFragmentBack(getActivity(),
							FragmentBackPage.NEWS_DETAL, bundle);
				}
			}
		});
		// Pull-down passes true and pull-up passes false as the refresh flag. Both gestures share
		// refreshInfo with every other load.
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

		initFocusView();
	}

	@Override
	protected void initData() {
		refreshTopicData(true);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void setListener() {
		// Tapping the no-data layout retries from the start. The loading layout is not shown
		// again, so the retry layout stays on screen until resetNoDataView runs.
		nodata_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshTopicData(true);

			}
		});
	}

	/**
	 * Needs focusView from initFragment. The pager is cast to ViewPagerCustomDuration, so if the
	 * layout's pager view is any other type, each cast throws ClassCastException.
	 */
	private void initFocusView() {
		viewpager_layout = focusView.findViewById(R.id.viewpager_layout);
		mPager = (ViewPager) focusView.findViewById(R.id.pager);
		mIndicator = (PageIndicator) focusView.findViewById(R.id.indicator);
		indicator_view = focusView.findViewById(R.id.indicator_view);
		focusAdapter = new FocusAdapter(getActivity());
		((ViewPagerCustomDuration) mPager).setConsumeTouchEvent(true);
		((ViewPagerCustomDuration) mPager).setScrollDuration(1000);
		((ViewPagerCustomDuration) mPager).setTimeSpan(5000);
		mPager.setAdapter(focusAdapter);
	}

	protected void showFocus() {// 添加焦点图到topic列表
		// Adds the banner only when exactly one header exists, so the repeated calls from each
		// first-page result do not stack copies.
		if (topic_listview.getRefreshableView().getHeaderViewsCount() == 1) {
			topic_listview.getRefreshableView().addHeaderView(focusView);
			topic_listview.getRefreshableView().setHeaderDividersEnabled(false);
		}
	}

	protected void hideFocus() {// 隐藏焦点图
		// Removing the banner drops the header count back to one, and item clicks then use the
		// single-header mapping.
		topic_listview.getRefreshableView().removeHeaderView(focusView);
	}

	public void refreshTopicData(boolean isRefresh) {
		// refreshInfo is reused across loads, so its page state carries over. Each call changes
		// only the refresh flag, and a null refreshInfo is recreated first.
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		GetNewsTopicListTask getMyTopicTask = new GetNewsTopicListTask(
				getActivity(), topic_listview, refreshInfo, topicAdapter, cid);
		getMyTopicTask
				.setOnCompleteExecute(new GetNewsTopicListTask.NewsListOnCompleteExecute() {

					@Override
					public void onComplete(
							CommonListResult<Topic> list) {
						// A null or empty result leaves isTopicData as it was, so rows from an
						// earlier load stay visible after resetNoDataView.
						if (list.getResultData() != null
								&& list.getResultData().size() > 0) {
							isTopicData = true;
							// The banner and rows are rebuilt only for page 1. For later pages
							// this callback sets isTopicData and nothing else here.
							if (refreshInfo.getPage() == 1) {
								focusView.setVisibility(View.VISIBLE);
								List<Advert> advertList = CommonUtil
										.convertTopicToAdvert(list
												.getResultData());
								if (advertList != null
										&& advertList.size() > 0) {
									// The auto-scroll timer is stopped and then started again, so
									// each first-page load restarts the banner's auto-scroll
									// before the indicator is bound and the adverts are swapped
									// in.
									indicator_view.setVisibility(View.VISIBLE);
									((ViewPagerCustomDuration) mPager)
											.stopAutoFlowTimer();
									((ViewPagerCustomDuration) mPager)
											.startAutoFlowTimer();
									mIndicator.setViewPager(mPager);
									focusAdapter.clear();
									focusAdapter.addAll(advertList);
									focusAdapter.notifyDataSetChanged();
									showFocus();
								} else {
									// 隐藏焦点图
									hideFocus();
								}

								// Rows come from the same result with the focus items filtered
								// out. The adapter is emptied first, so page 1 replaces the old
								// rows instead of appending to them.
								List<Topic> topicList = CommonUtil
										.filterNewsFocus(list.getResultData());
								topicAdapter.clear();
						
								LoadUtils
										.onListDataComplete(getActivity(),
												topicList, refreshInfo,
												topicAdapter, topic_listview);
								
							}
						}
						// Runs after every completed load, whether first page or not, and this is
						// what removes the initial loading layout.
						resetNoDataView();
					}

					@Override
					public void onFail() {
						// A failed refresh shows the retry layout; a failed pull-up keeps the shown rows.
						if (refreshInfo.refresh) {
							isTopicData = false;
							resetNoDataView();
						}
					}
				});
		getMyTopicTask.execute();
	}

	protected void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		// The list and the no-data layout are shown as exact opposites of each other, and the
		// loading layout is always hidden.
		if (isTopicData) {
			topic_listview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			topic_listview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}

}
