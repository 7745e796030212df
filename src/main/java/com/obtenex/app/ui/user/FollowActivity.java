/*
 * Lists the users that the user given by the "uid" intent extra follows, in a pull-to-refresh
 * list. Apart from its title, empty-state text, task class and adapter flag, it follows the same
 * flow as the fans screen. initView prepares the views and a FansAdapter in a loading state.
 * initData reads the id and starts a GetFollowListTask through refreshData. Its callbacks choose
 * between the list and the empty-state layout, and each pull gesture starts another task.
 */
package com.obtenex.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetFollowListTask;
import com.obtenex.app.ui.adapter.FansAdapter;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 * 关注
 * 
 */
public class FollowActivity extends BaseCommonActivity {

	private ImageView btn_back;
	private TextView top_title;
	private PullToRefreshListView listView;
	private ImageView iv_icon;
	private TextView tv_nodata_title;

	private RefreshInfo refreshInfo;
	private View nodata_layout;
	private View loading_layout;
	private FansAdapter fansAdapter;

	/**
	 * Replaced in initData; it becomes null if the intent carries no "uid" extra.
	 */
	private String uid = "";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
	}

	@Override
	protected void initView() {

		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.title_user_follow);

		nodata_layout = findViewById(R.id.nodata_layout);
		loading_layout = findViewById(R.id.loading_layout);
		iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		refreshInfo = new RefreshInfo();

		// Passes false where the fans screen passes true to the same adapter class.
		fansAdapter = new FansAdapter(this, false);
		listView.setAdapter(fansAdapter);

		// Starts hidden behind the loading layout; only a task callback changes this.
		loading_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

	}

	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");

		// Runs after initView has created listView, fansAdapter and refreshInfo, which refreshData
		// uses.
		refreshData(true);
	}

	private void showNoData() {
		listView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);

		iv_icon.setImageResource(R.drawable.bg_icon_user);
		tv_nodata_title.setText(R.string.text_nodata_follow);
	}

	private void refreshData(boolean isRefresh) {
		// Pull-down and the first load pass true, pull-up passes false. The flag goes into the one
		// RefreshInfo object shared with every task built here.
		refreshInfo.refresh = isRefresh;
		GetFollowListTask getFollowListTask = new GetFollowListTask(this,
				listView, refreshInfo, fansAdapter, uid);

		getFollowListTask
				.setOnFinishExecute(new GetFollowListTask.GetFollowListOnCompleteExecute() {

					@Override
					public void onSuccess(CommonListResult<FriendUser> list) {
						// For example a result total of 3 shows the list and hides both overlays,
						// while 0 shows the empty-follow message.
						if (list.getResultTotal() > 0) {
							listView.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
							loading_layout.setVisibility(View.GONE);
						} else {
							showNoData();
						}
					}

					@Override
					public void onError() {
						// A failed load ends in the same empty state as an empty result, so the
						// loading layout is never left on screen.
						showNoData();
					}
				});

		getFollowListTask
				.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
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
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}

		});
	}
}
