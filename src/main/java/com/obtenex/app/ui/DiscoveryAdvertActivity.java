/*
 * Shows a list of banner adverts under the discovery title. initView builds the list, its footer,
 * the paging state and the adapter. initData marks a refresh and runs a GetAdvertTask for position
 * id 2 with a count of 4, handing it the list, footer, paging state and adapter. Both callbacks
 * are empty, so showing the results is left to the task and the views and adapter it received.
 */
package com.obtenex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseMenuActivity;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.ui.adapter.BannerAdvertAdapter;
import com.obtenex.app.util.LinkHelper;

import java.util.List;

public class DiscoveryAdvertActivity extends BaseMenuActivity {

	private ImageView btn_back;
	private TextView top_title;
	private ImageView btn_search;

	private ListView listView;
	private BannerAdvertAdapter adapter;
	
	/**
	 * Both values are passed unchanged to GetAdvertTask as its position id and count.
	 */
	private int position_id = 2;
	private int count = 4;

	private RefreshInfo refreshInfo;
	private ListFooterView footerView;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_discovery_advert);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		top_title = (TextView) findViewById(R.id.top_title);
		
		btn_back.setVisibility(View.GONE);
		btn_search.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_discovery);

		listView = (ListView) findViewById(R.id.listview);
		footerView = new ListFooterView(this);

		refreshInfo = new RefreshInfo();

		adapter = new BannerAdvertAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// Set before the task starts, so the task sees this load as a refresh of the paging state
		// it shares with the activity.
		refreshInfo.refresh = true;
		GetAdvertTask getAdvertTask = new GetAdvertTask(this, listView, footerView, refreshInfo, adapter, position_id, count);
		getAdvertTask.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {
			
			@Override
			public void onFail() {
			}
			
			@Override
			public void onComplete(List<Advert> cs) {
			}
		});
		getAdvertTask.execute();
	}

	@Override
	protected void setListener() {
		// btn_back is hidden in initView, so this finish() handler runs only if the button is
		// shown again.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LinkHelper.showSearch(DiscoveryAdvertActivity.this, null);
			}
		});
	}
}
