/*
 * Shows the discovery menu screen, a set of entries that each log an analytics event and open
 * another screen through LinkHelper. The beauty entry carries a marker that is either a dot or an
 * arrow. At start, a GetTrackPointTask for position 1 shows the dot and hides the arrow on
 * success, or hides the dot on error. A broadcast with the DISCOVERY_TRACK_POINT action later
 * swaps back to the arrow. The receiver is registered in preparedCreate and unregistered in
 * onDestroy, and both the receiver and the task use the views found in initView.
 */
package com.obtenex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseMenuActivity;
import com.android.core.bean.common.CommonResult;
import com.obtenex.app.R;
import com.obtenex.app.task.GetTrackPointTask;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class DiscoveryActivity extends BaseMenuActivity {

	private ImageView btn_back;
	private ImageView btn_search;
	private TextView top_title;
	
	private ImageView beauty_arrow;
	private ImageView beauty_dot;

	private View view_search;
	private View view_beauty;

	private View view_lei;

	private View view_bang;

	private View view_jian;
	/**
	 * Switches the marker from dot to arrow; it dereferences beauty_dot and beauty_arrow, so it
	 * relies on initView having assigned them before any matching broadcast arrives.
	 */
	private BroadcastReceiver trackPointReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action; the check repeats it for the one
			// action handled.
			if(intent.getAction().equals("com.obtenex.app.action.DISCOVERY_TRACK_POINT")) {
				beauty_dot.setVisibility(View.GONE);
				beauty_arrow.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private View view_interest;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_discovery);
		
		registerReceiver(trackPointReceiver, new IntentFilter("com.obtenex.app.action.DISCOVERY_TRACK_POINT"));
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		top_title = (TextView) findViewById(R.id.top_title);
		
		// The back button is hidden, though setListener still attaches finish() to it, so that
		// handler runs only if something makes the button visible again.
		btn_back.setVisibility(View.GONE);
		top_title.setText(R.string.title_discovery);
		
		beauty_arrow = (ImageView) findViewById(R.id.beauty_arrow);
		beauty_dot = (ImageView) findViewById(R.id.beauty_dot);
		
		view_search = findViewById(R.id.view_search);
		view_beauty = findViewById(R.id.view_beauty);
		view_lei = findViewById(R.id.view_lei);
		view_bang = findViewById(R.id.view_bang);
		view_jian = findViewById(R.id.view_jian);
		view_interest = findViewById(R.id.view_interest);
	}

	@Override
	protected void initData() {
		// Queries the track point with position id 1 and drives beauty_dot from the result; it
		// must run after initView has assigned beauty_dot and beauty_arrow.
		getTrackPoint(beauty_dot, 1);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		view_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(thisInstance, "discovery_search");
				LinkHelper.showSearch(DiscoveryActivity.this, null);
			}
		});
		
		view_beauty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "discovery_beauty");
				LinkHelper.showBeauty(DiscoveryActivity.this,"");
			}
		});
		
		view_lei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "discovery_lei");
				LinkHelper.showVoteTopic(DiscoveryActivity.this);
			}
		});
		
		view_bang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "discovery_bang");
				LinkHelper.showTopUser(DiscoveryActivity.this);
			}
		});
		
		view_jian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "discovery_jian");
				LinkHelper.showTopTopic(DiscoveryActivity.this);
			}
		});
		
		view_interest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "discovery_interest");
				String appurl = "http://www.app-host.example/?app=touch&act=interest";
				// appendUrl receives the application and the base interest URL; its return value,
				// not the literal, is what the web screen loads.
				appurl = CommonUtil.appendUrl(mApplication, appurl);
				LinkHelper.showWebActivity(thisInstance, getResources().getString(R.string.text_interest), appurl);
			}
		});
	}
	
	/**
	 * On success, shows iv and hides beauty_arrow so the dot and arrow are not both visible; on
	 * error, only iv is hidden and the arrow keeps whatever state the layout gave it. The listener
	 * captures the passed iv but reads beauty_arrow from the field.
	 */
	private void getTrackPoint(ImageView iv, int position_id) {
		GetTrackPointTask getTrackPointTask = new GetTrackPointTask(DiscoveryActivity.this, position_id);
		getTrackPointTask.setOnListener(new GetTrackPointTask.GetTrackpointListener() {
			
			@Override
			public void onSuccess(CommonResult<String> cs) {
				iv.setVisibility(View.VISIBLE);
				beauty_arrow.setVisibility(View.GONE);
			}
			
			@Override
			public void onError() {
				iv.setVisibility(View.GONE);
			}
		});
		
		getTrackPointTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// trackPointReceiver is assigned at construction and never cleared, so this always
		// unregisters the receiver registered in preparedCreate; skipping it would leave the
		// registration alive past the activity.
		if(trackPointReceiver!=null) {
			unregisterReceiver(trackPointReceiver);
		}
	}
}
