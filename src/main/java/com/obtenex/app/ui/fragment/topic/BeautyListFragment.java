/*
 * Lists Beauty items in a PinterestListView, loading pages through GetBeautyListTask with the
 * shared RefreshInfo and PtrBeautyAdapter. Pull-down, the no-data view, the top button and a
 * BEAUTY_REFRESH event each start a full reload, and pull-up asks for the next page. The
 * completion callback clears or appends adapter items, sets isHaveData and may turn off load-more,
 * then resetNoDataView swaps between the list and the no-data view. A BEAUTY_UPDATE event marks
 * one loaded item as voted and raises its like count in place.
 */
package com.obtenex.app.ui.fragment.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseListFragment;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.view.pinterest.PinterestListView;
import com.android.core.view.pinterest.internal.PLA_AdapterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.event.BeautyEvent;
import com.obtenex.app.task.GetBeautyListTask;
import com.obtenex.app.ui.adapter.PtrBeautyAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BeautyListFragment extends BaseListFragment {
	private ImageView iv_icon;
	private TextView tv_nodata_title;
	private TextView tv_nodata_remark;
	protected View loading_layout;
	protected View nodata_layout;

	private EventBus eventBus;

	protected PinterestListView xlist_view;
	private View icon_top;
	private View top_header;

	protected RefreshInfo refreshInfo;

	protected PtrBeautyAdapter ptrAdapter;

	/**
	 * Set by the task callbacks and read by resetNoDataView; it stays false until the first load
	 * reports back.
	 */
	protected boolean isHaveData = false;

	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_beauty, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		// Registering lets onEvent receive BeautyEvent posts; onDestroy removes the registration.
		eventBus.register(this);

	}

	@Override
	protected void initFragment(View view) {
		top_header=view.findViewById(R.id.top_header);
		icon_top=view.findViewById(R.id.icon_top);
		// The header is hidden, and the list stays hidden behind the loading view until
		// resetNoDataView runs.
		top_header.setVisibility(View.GONE);
		xlist_view = (PinterestListView) view.findViewById(R.id.xlist_view);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);

		xlist_view.setVisibility(View.GONE);

		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
		this.tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
		this.tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);
		refreshInfo = new RefreshInfo();

	}

	@Override
	protected void initData() {
		// Replaces the RefreshInfo made in initFragment; the adapter is created here, before
		// refreshData, because the task and its callbacks use it.
		refreshInfo = new RefreshInfo();
		ptrAdapter = new PtrBeautyAdapter(getActivity());
		// Load-more starts enabled; onComplete turns it off once the reported total fits in one
		// page.
		xlist_view.setPullLoadEnable(true);
		xlist_view.setXListViewListener(ixListViewListener);
		xlist_view.setAdapter(ptrAdapter);
		refreshData(true);
	}

	@Override
	protected void setListener() {
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts a full reload without showing the loading view again, so the no-data view
				// stays until the callback swaps views.
				refreshData(true);
			}
		});
		xlist_view.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and the rest are shifted by one: position 2 opens adapter
				// item 1, and the unshifted position is passed on to the detail screen.
				if (position > 0) {
					Beauty beauty = ptrAdapter.getItem(position - 1);
					LinkHelper.showBeautyDetail(getActivity(), beauty, position);
				}
			}
		});
		
		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs an analytics event, jumps to the first row and reloads from the start.
				MobclickAgent.onEvent(getActivity(), "beauty_refresh");
				xlist_view.setSelection(0);
				refreshData(true);
			}
		});
	}

	/**
	 * 上下啦加载事件监听
	 */
	private PinterestListView.IXListViewListener ixListViewListener = new PinterestListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Pull-down maps to a full reload and pull-up to the next page.
			refreshData(true);
		}

		@Override
		public void onLoadMore() {
			refreshData(false);
		}
	};

	public void onEvent(BeautyEvent evt) {
		if (evt != null) {
			if ("com.obtenex.app.action.BEAUTY_UPDATE".equals(evt.getAction())) {
				// The event position is shifted by one, as in the item click handler, so a
				// position of 3 updates adapter item 2; the item is changed in place and redrawn,
				// not reloaded.
				Beauty beautyTopic = ptrAdapter.getItem(evt.getPosition() - 1);
				beautyTopic.setIs_voted(1);
				beautyTopic.setPointlike_count(beautyTopic.getPointlike_count()+1);
				
				ptrAdapter.notifyDataSetChanged();
			} else if ("com.obtenex.app.action.BEAUTY_REFRESH".equals(evt
					.getAction())) {
				refreshData(true);
			}
		}
	}

	protected void refreshData(final boolean isRefresh) {
		// The flag on the shared RefreshInfo tells the task whether this load replaces the list or
		// appends a page.
		refreshInfo.refresh = isRefresh;
		GetBeautyListTask getBeautyListTask = new GetBeautyListTask(
				getActivity(), xlist_view, refreshInfo, ptrAdapter, uid,
				sortord, "");
		getBeautyListTask
				.setOnCompleteExecute(new GetBeautyListTask.BeautyListOnCompleteExecute() {

					@Override
					public void onFail() {
						// A failed load, full or pull-up, clears the flag, hides the list and
						// shows the no-data view.
						isHaveData = false;
						resetNoDataView();
					}

					@Override
					public void onComplete(CommonListResult<Beauty> v) {

						// When the total is 0, a full reload empties the list; a pull-up keeps
						// isHaveData as it was before the views are reset.
						if (v.getResultTotal() > 0) {
							// An empty page on pull-up shows the toast and keeps the items
							// already loaded in the list.
							if (!isRefresh
									&& v.getResultData().size() == 0) {
								ActivityUtil.showToast(getActivity(),
										R.string.text_nomore);
								// The flag follows what the adapter already holds, so an empty
								// pull-up does not hide earlier items.
								isHaveData = ptrAdapter.getCount() > 0;
							} else {

								if (isRefresh) {
									// A full reload clears the old items before the new page is
									// added, so pages are never added onto a stale list.
									ptrAdapter.clear();
								}
								ptrAdapter.addAll(v.getResultData());
								ptrAdapter.notifyDataSetChanged();
								isHaveData = true;
								// For example, if avgpage were 10 and the total were 8, the whole
								// result fits in one page and pull-up loading is turned off.
								if (v.getResultTotal() <= CorePreferences.avgpage) {
									xlist_view.setPullLoadEnable(false);
								}
							}
						} else if (isRefresh) {
							ptrAdapter.clear();
							ptrAdapter.notifyDataSetChanged();
							isHaveData = false;
						}
						// Runs after every completion, so the loading view is hidden once the task
						// has answered.
						resetNoDataView();

					}
				});
		getBeautyListTask.execute();
	}

	// 重置无数据视图
	protected void resetNoDataView() {
		// Loading is hidden before and in both branches, and then exactly one of the list and the
		// no-data view is shown.
		this.loading_layout.setVisibility(View.GONE);
		if (isHaveData) {
			loading_layout.setVisibility(View.GONE);
			xlist_view.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		} else {
			loading_layout.setVisibility(View.GONE);
			xlist_view.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the subscription made in onCreate.
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}
}
