/*
 * Sets up a pull-to-refresh list screen backed by BlackAdapter, starting with the loading layout
 * shown and the list hidden. initData reads the "uid" extra and calls refreshData, which, like
 * each pull-to-refresh, only clears the adapter. The loading, no-data and list views are switched
 * by small helper methods, each setting a fixed combination of visibilities.
 */
package com.obtenex.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.ui.adapter.BlackAdapter;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class BlackListActivity extends BaseCommonActivity {

	private TextView top_title;
	private ImageView btn_back;
	private BlackAdapter blackAdapter;
	private PullToRefreshListView listView;
	private RefreshInfo refreshInfo;
	private View nodata_layout, loading_layout;
	private ImageView iv_icon;
	private TextView tv_nodata_title;

	/**
	 * Starts as an empty string, but initData replaces it with the intent extra, which is null
	 * when the extra is absent.
	 */
	private String uid="";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_listview);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.title_black);
		nodata_layout = findViewById(R.id.nodata_layout);
		loading_layout = findViewById(R.id.loading_layout);
		iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		refreshInfo = new RefreshInfo();
		blackAdapter = new BlackAdapter(this, true);
		listView.setAdapter(blackAdapter);
		loading_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");
		refreshData(true);
	}

	/**
	 * Besides hiding the list and the loading view, this sets the no-data icon and the title text.
	 */
	private void showNoData() {
		listView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
		loading_layout.setVisibility(View.GONE);
		iv_icon.setImageResource(R.drawable.bg_icon_user);
		tv_nodata_title.setText(R.string.text_nodata_fans);
	}

	private void refreshData(boolean isRefresh) {
		blackAdapter.clear();
	}

	/**
	 * Unlike showNoData, this leaves the list's visibility as it is and keeps the layout's own
	 * icon and text.
	 */
	private void noData() {
		loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}

	private void haveData() {
		loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// This listener has a single callback, so the pull direction is not told apart and every
		// pull calls refreshData(true).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(true);

			}
		});
	}
}
