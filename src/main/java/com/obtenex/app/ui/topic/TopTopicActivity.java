/*
 * Shows a list of appraisals with an ad banner as the list header, plus a button that opens a web
 * page of rules. initView finds the views. initData adds the banner header, sets the adapter, and
 * starts two loads: the list through GetAppraisalListTask and the banner through GetAdvertTask.
 * Tapping a row opens the topic of that appraisal by its tid. The list task fills the adapter
 * itself, and its callbacks here do nothing.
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
import com.android.core.constant.CorePreferences;
import com.android.core.util.RefreshInfo;
import com.android.core.view.AdBannerView;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.Appraisal;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.task.GetAppraisalListTask;
import com.obtenex.app.ui.adapter.AppraisalAdapter;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import java.util.List;

public class TopTopicActivity extends BaseCommonActivity {
	
	private ImageView btn_back;
	
	private ImageView btn_more;
	
	private ListView listView;
	private AppraisalAdapter adapter;
	private ListFooterView footerView;
	private RefreshInfo refreshInfo;
	private TextView top_title;
	private AdBannerView adBannerView;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_top_topic);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_more = (ImageView) findViewById(R.id.btn_more);
		listView = (ListView) findViewById(R.id.list_view);
		top_title = (TextView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.listview);
		top_title.setText(R.string.text_jian);
		btn_more.setImageResource(R.drawable.ic_info);
		btn_more.setVisibility(View.VISIBLE);
		// The banner is built here but is only added as a header in initData, before setAdapter.
		adBannerView = new AdBannerView(this);
	}
	
	@Override
	protected void initData() {
		footerView = new ListFooterView(this);
		// The header is added before setAdapter, which older Android versions require. It takes
		// position 0 and shifts every appraisal down by one.
		listView.addHeaderView(adBannerView);
		refreshInfo = new RefreshInfo();
		adapter = new AppraisalAdapter(this);
		listView.setAdapter(adapter);
		refreshData(true);
		// The banner loads independently of the list, and its result only fills the header.
		showTopBannerAd();
	}

	private void showTopBannerAd() {
		GetAdvertTask getAdvertTask = new GetAdvertTask(this, 4,1);
		getAdvertTask.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {
			@Override
			public void onComplete(List<Advert> list) {
				// Only the first advert returned is shown in the banner.
				final Advert advert = list.get(0);
				adBannerView.hideClose();
				adBannerView.setAdBanner(advert.getPic(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the banner hands the advert to UIHelper, which runs its action.
						UIHelper.openActionTask(TopTopicActivity.this, advert);
					}
				});
				// Debug log of the banner's picture.
				CorePreferences.DEBUG("topad:" + advert.getPic());
			}
			@Override
			public void onFail() {
			}
		});
		getAdvertTask.execute();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				LinkHelper.showWebActivity(thisInstance, getResources().getString(R.string.text_jian), "http://www.rating.example/?app=touch&act=voterule");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the banner header, so rows 1 to getCount() map to adapter items 0
				// to getCount()-1. With 10 appraisals, position 3 opens item 2, while positions 0
				// and anything past 10 are ignored.
				if(position>0&&position<=adapter.getCount()) {
					Appraisal appraisal = adapter.getItem(position-1);
					LinkHelper.showTopicDetail(TopTopicActivity.this, appraisal.getTid());
				}
			}
		});
	}
	
	private void refreshData(boolean refresh) {
		refreshInfo.refresh = refresh;
		// The task gets the shared refreshInfo whose flag was just set, and fills the adapter
		// itself.
		GetAppraisalListTask getTopicListTask = new GetAppraisalListTask(this, listView, footerView, refreshInfo, adapter);
		getTopicListTask.setOnCompleteExecute(new GetAppraisalListTask.GetAppraisalListOnCompleteExecute() {
			@Override
			public void onFail() {
			}
			@Override
			public void onComplete(CommonListResult<Appraisal> list) {
			}
		});
		getTopicListTask.execute();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
