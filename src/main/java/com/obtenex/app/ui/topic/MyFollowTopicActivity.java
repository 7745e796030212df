/*
 * Lists the topics a given user follows, with pull-down to reload from the start and pull-up to
 * load the next page. initData reads the user id from the "uid" intent extra and starts the first
 * load. Each load builds a GetMyFollowTopicListTask that shares the adapter, the list and
 * refreshInfo. A floating refresh icon appears once the user has scrolled down; tapping it jumps
 * back to the top and reloads. An empty total or a failed load hides the list behind the no-data
 * layout.
 */
package com.obtenex.app.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetMyFollowTopicListTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class MyFollowTopicActivity extends BaseCommonActivity {
	private TopicAdapter adapter;
	private PullToRefreshListView listView;
	private RefreshInfo refreshInfo;
	private TextView top_title;
	private ImageView btn_back;
	private View icon_refresh;
	private String uid;
	private View nodata_layout;
	private ImageView iv_icon;
	private TextView tv_nodata_title;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_back.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_myfollow_topic);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		icon_refresh = findViewById(R.id.icon_refresh);
		
		nodata_layout = findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		
		// Every task shares this refreshInfo, so the flag set in refreshData reaches the task that
		// fills the adapter.
		refreshInfo = new RefreshInfo();
		adapter = new TopicAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// BOTH enables pulling from either end, so one listener handles a reload (down) and the
		// next page (up).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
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
				Topic topic = adapter.getItem(position);
				LinkHelper.showTopicDetail(thisInstance, topic);
			}
		});
		icon_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs an analytics event under this key before jumping to the top.
				MobclickAgent.onEvent(thisInstance, "myfollow_topic_refresh");
				ListView listView1 = listView.getRefreshableView();
				// Scrolls the inner list to its first row, so the reloaded first page is seen from
				// its start.
				listView1.setSelection(0);
				refreshData(true);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The icon shows once the last visible row is past the fifth. First 2 with 4
				// visible gives 6, so the icon shows; first 0 with 5 visible gives 5, so it stays
				// hidden.
				if(firstVisibleItem + visibleItemCount > 5) {
					icon_refresh.setVisibility(View.VISIBLE);
				}else {
					icon_refresh.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void refreshData(boolean refresh) {
		refreshInfo.refresh = refresh;
		// initData reads uid before making the first call here. Each task therefore gets the id
		// from the intent, or null if the extra is absent.
		GetMyFollowTopicListTask getTopicTask = new GetMyFollowTopicListTask(this, listView, refreshInfo, adapter, uid);
		getTopicTask.setOnCompleteExecute(new GetMyFollowTopicListTask.MyFollowTopicListOnCompleteExecute() {
			@Override
			public void onFail() {
				// This also runs for a failed next-page load, so any failure hides the topics
				// already shown.
				showNoData();
			}
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// Only a zero total hides the list. A non-zero total leaves visibility as it is,
				// and nothing in this class shows the list again once it is hidden.
				if(list.getResultTotal() == 0) {
					showNoData();
				}
			}
		});
		getTopicTask.execute();
	}
	
	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");
		refreshData(true);
	}
	
	private void showNoData() {
    	listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }
}
