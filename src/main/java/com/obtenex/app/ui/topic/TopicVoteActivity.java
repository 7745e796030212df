/*
 * Lists votes, either those of a topic or those of a user, with pull-down reload, pull-up for the
 * next page and a no-data layout. initData reads "my_vote", "uid" and "vid" from the intent, sets
 * the title and the right button, then loads. Each load builds a GetVoteListTask with the current
 * uid and vid. The right button switches to the logged-in user's votes. A broadcast with the vote
 * refresh action reloads from the first page.
 */
package com.obtenex.app.ui.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Vote;
import com.obtenex.app.task.GetVoteListTask;
import com.obtenex.app.ui.adapter.TopicVoteAdapter;

public class TopicVoteActivity extends BaseCommonActivity {
	
	private ImageView btn_back;
	private TextView btn_right;
	private TopicVoteAdapter adapter;
	private PullToRefreshListView listView;
	private RefreshInfo refreshInfo;
	private TextView top_title;
	/**
	 * Both fields start empty, but initData replaces them with the intent extras, which are null
	 * when absent.
	 */
	private String uid = "";
	private String vid = "";
	private boolean isMyVote = false;
	private View nodata_layout;
    private ImageView iv_icon;
	private TextView tv_nodata_title,tv_nodata_remark;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vote);
		// The receiver is registered before any view setup, so refresh broadcasts are caught for
		// the whole life of the activity. onDestroy must unregister it.
		registerReceiver(mVoteRefreshReceiver, new IntentFilter("com.obtenex.app.action.VOTE_REFRESH"));
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_back.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.text_btn_my);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		nodata_layout = findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) findViewById(R.id.tv_nodata_remark);
		refreshInfo = new RefreshInfo();
		adapter = new TopicVoteAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void showNoData() {
    	listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }
	
	/**
	 * The refresh flag goes into the shared refreshInfo for the task and is also captured by the
	 * fail callback.
	 */
	private void refreshData(boolean refresh) {
		refreshInfo.refresh = refresh;
		GetVoteListTask getVoteListTask = new GetVoteListTask(this, listView, refreshInfo, adapter, uid, vid);
		getVoteListTask.setOnCompleteExecute(new GetVoteListTask.GetVoteListOnCompleteExecute() {
			@Override
			public void onFail() {
				if(refresh) {
					showNoData();
				}
			}
			@Override
			public void onComplete(CommonListResult<Vote> list) {
				// A total of 0 hides the list behind the no-data layout, and a later load with votes
				// shows it again. A failed refresh shows the no-data layout too; a failed load-more
				// keeps the votes shown.
				if(list.getResultTotal() == 0) {
					showNoData();
				} else {
					listView.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				}
			}
		});
		getVoteListTask.execute();
	}

	@Override
	protected void initData() {
		isMyVote = getIntent().getBooleanExtra("my_vote", false);
		uid = getIntent().getStringExtra("uid");
		vid = getIntent().getStringExtra("vid");
		if(isMyVote) {
			top_title.setText(R.string.title_user_vote);
			btn_right.setVisibility(View.GONE);
		}else {
			top_title.setText(R.string.title_topic_vote);
			btn_right.setVisibility(View.VISIBLE);
		}
		// With nobody logged in, the right button is hidden whatever my_vote says.
		if(((ObteNexApplication)mApplication).getLoginUser() == null) {
			btn_right.setVisibility(View.GONE);
		}
		refreshData(true);
	}
	
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isMyVote = true;
				if(((ObteNexApplication)mApplication).getLoginUser() != null) {
					// This switches to the logged-in user's votes. vid keeps its value from the
					// intent and goes to the task along with the new uid.
					uid = ((ObteNexApplication)mApplication).getLoginUser().getId();
					refreshData(true);
				} else {
					showToast(R.string.text_no_login);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// BOTH enables pull-down for a fresh load and pull-up for the next page.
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
	}
	
	private BroadcastReceiver mVoteRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action even though the filter admits only this one.
			if(intent.getAction().equals("com.obtenex.app.action.VOTE_REFRESH")) {
				refreshData(true);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mVoteRefreshReceiver is assigned when the activity is constructed and never reassigned,
		// so this check always passes and the receiver registered in preparedCreate is released.
		if (mVoteRefreshReceiver != null)
			unregisterReceiver(mVoteRefreshReceiver);
	}
}
