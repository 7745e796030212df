/*
 * Shows a pull-to-refresh list of Comment rows that GetCommentListTask loads with type 2 for the
 * tid and uid from the launching intent. initView builds the views and the one adapter and
 * RefreshInfo, and initData reads the extras and starts the first load. Pull-down and pull-up both
 * go through refreshData, which passes the same adapter and RefreshInfo to each new task. The
 * loading view stays up until the first task callback, which switches to either the list or the
 * no-data view.
 */
package com.obtenex.app.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.task.GetCommentListTask;
import com.obtenex.app.ui.adapter.BidLogAdapter;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class BidLogActivity extends BaseCommonActivity {
	
	private String tid = "";
	private String uid = "";
	/**
	 * Passed to the adapter in initData; stays 0 when the intent has no "status" extra.
	 */
	private int status = 0;
	
	private ImageView btn_back;
	private TextView top_title;
	
	private PullToRefreshListView listView;	
	private BidLogAdapter bidAdapter;	
	private RefreshInfo refreshInfo;
	
	private View nodata_layout;
	private View loading_layout;
	private ImageView iv_icon;
	private TextView tv_nodata_title;
	
	

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView)findViewById(R.id.btn_back);
		
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText(R.string.text_bid_title);
		
		nodata_layout = (View)findViewById(R.id.nodata_layout);
		loading_layout = (View)findViewById(R.id.loading_layout);
		
		iv_icon = (ImageView)findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView)findViewById(R.id.tv_nodata_title);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// BOTH enables both gestures, which setListener maps to refreshData(true) for pull-down
		// and refreshData(false) for pull-up.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		refreshInfo = new RefreshInfo();
		bidAdapter = new BidLogAdapter(this);
		listView.setAdapter(bidAdapter);
		
		// Until a task callback picks the list or the no-data view, only the loading view is
		// visible.
		loading_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// tid and uid are null when the intent lacks them, and they go to the task unchanged.
		uid = getIntent().getStringExtra("uid");
		tid = getIntent().getStringExtra("tid");
		status = getIntent().getIntExtra("status", 0);
		
		// Relies on initView having already created bidAdapter.
		bidAdapter.setStatus(status);
		refreshData(true);
	}

	
	private void showNoData() {
		listView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
		loading_layout.setVisibility(View.GONE);
	}

	private void refreshData(boolean isRefresh) {
		// Every task gets the same RefreshInfo, so this flag is what the new task reads.
		refreshInfo.refresh = isRefresh;
		GetCommentListTask getCommentListTask = new GetCommentListTask(this, listView, refreshInfo, bidAdapter,tid,uid,false);
		getCommentListTask.setType(2);
		getCommentListTask.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Comment> list) {
				// The choice rests on the result's total count, not on the rows in this page, so a
				// pull-up that adds no rows still keeps the list visible.
				if( list.getResultTotal()>0) {
					listView.setVisibility(View.VISIBLE);	
					nodata_layout.setVisibility(View.GONE);	
					loading_layout.setVisibility(View.GONE);
				} else {
					showNoData();
				}
			}

			@Override
			public void onFail() {
				// A failed load keeps rows already shown; with no rows it shows the same no-data
				// view as an empty result.
				if (bidAdapter.getCount() > 0) {
					loading_layout.setVisibility(View.GONE);
				} else {
					showNoData();
				}
			}
		});
		getCommentListTask.execute();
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
		
		
	}
	

}
