/*
 * Shows the topics tied to one user's comments in a pull-to-refresh list and opens a topic's
 * detail screen when an item is tapped. initData reads the user id from the launching intent and
 * starts the first load. After that, pulling down reloads and pulling up loads more. Each load
 * runs a new GetTopicListByCommentTask on the same list view, adapter and RefreshInfo. The task's
 * callbacks here only decide whether to swap the list for the no-data layout.
 */
package com.obtenex.app.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTopicListByCommentTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class UserTopicActivity extends BaseCommonActivity {

	private TextView top_title;
	private ImageView btn_back;
	private TopicAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * One instance serves the whole screen and is handed to every task; only its refresh flag is
	 * set here, just before each run.
	 */
	private RefreshInfo refreshInfo;
	private View nodata_layout;
	private ImageView iv_icon;
	private TextView tv_nodata_title, tv_nodata_remark;
	/**
	 * Read from the intent extra "uid" in initData and passed to each task when the task is built,
	 * so it must be set before the first refreshData call.
	 */
	private String uid;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_listview);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_back.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_user_comment_topic);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		nodata_layout  = findViewById(R.id.nodata_layout);
		iv_icon  = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title  = (TextView) findViewById(R.id.tv_nodata_title);
		tv_nodata_remark  = (TextView) findViewById(R.id.tv_nodata_remark);

		refreshInfo = new RefreshInfo();
		adapter  = new TopicAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// OnRefreshListener2 gives one callback per pull direction: pulling down maps to
		// refreshData(true) and pulling up to refreshData(false).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh	(PullToRefreshBase<ListView> refreshView) {
				//顶部刷新
				refreshData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//底部上拉加载
				refreshData(false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic=adapter.getItem(position);
				LinkHelper.showTopicDetail(UserTopicActivity.this,topic);
			}
		});

	}

	/**
	 * @param isRefresh 刷新:true;加载更多:false
	 */
	private void refreshData(boolean isRefresh) {
		// Set before the task is built, so the task can tell whether this run replaces the list or
		// adds to it.
		refreshInfo.refresh = isRefresh;
		GetTopicListByCommentTask getTopicTask = new GetTopicListByCommentTask(this, listView, refreshInfo, adapter, uid);
		getTopicTask.setOnCompleteExecute(new GetTopicListByCommentTask.CommentTopicListOnCompleteExecute() {
			@Override
			public void onFail() {
				// On a failed load-more, the items already shown stay; the no-data layout appears
				// only when the adapter holds nothing.
				if (adapter.getCount() == 0) {
					showNoData();
				}
			}
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// A result whose total is zero replaces the list with the no-data layout,
				// whichever pull direction started the load.
				if(list.getResultTotal() == 0){
					showNoData();
				}
			}
		});
		getTopicTask.execute();
	}

	@Override
	protected void initData() {
		// getStringExtra gives null when the extra is missing, and that value is passed on to the
		// task as it is.
		uid = getIntent().getStringExtra("uid");
		refreshData(true);
	}

	private void showNoData(){
		listView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}


}
