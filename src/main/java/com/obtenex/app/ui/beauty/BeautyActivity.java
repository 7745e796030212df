/*
 * Shows a pull-to-refresh, load-more staggered list of beauty entries, with a dialog for
 * publishing new ones. Every reload goes through refreshData, which sets the refresh flag on a
 * shared RefreshInfo and runs GetBeautyListTask; on completion ptrAdapter is cleared and refilled
 * on a refresh, or appended to on load-more. Reloads come from the first load, pulling the list,
 * the top icon, the publish dialog's callback and a BEAUTY_REFRESH broadcast. The receiver is
 * registered when the layout is set and unregistered in onDestroy, and activity results are
 * forwarded to the publish dialog.
 */
package com.obtenex.app.ui.beauty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivityWithFragment;
import com.android.core.bean.common.CommonListResult;
import com.android.core.constant.CorePreferences;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.FileUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.UploadPicUtil;
import com.android.core.view.AdBannerView;
import com.android.core.view.pinterest.PinterestListView;
import com.android.core.view.pinterest.internal.PLA_AdapterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.task.GetBeautyListTask;
import com.obtenex.app.ui.adapter.BeautyAdapter;
import com.obtenex.app.ui.adapter.PtrBeautyAdapter;
import com.obtenex.app.ui.fragment.publish.AddBeautyFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class BeautyActivity extends BaseCommonActivityWithFragment{

	/**
	 * Camera temp directory, file name, File and full path, all set together by takeCamera.
	 */
	private String tempPath;
	private String tempFileName;
	private String tempLargeImage;
	private File tempfile;

	private PinterestListView xlist_view;

	/**
	 * Paging state shared by every GetBeautyListTask; its refresh flag tells the task whether this
	 * call starts over or loads the next page.
	 */
	private RefreshInfo refreshInfo;
	
	private ImageView btn_back;
	private TextView top_title;
	private ImageView iv_publish;
	private TextView btn_more;
	private View icon_top;
	private View loading_layout;

	private AddBeautyFragment addBeautyFragment;
	
	private AdBannerView adBannerView;
	
	/**
	 * Passed to GetBeautyListTask; the list itself is bound to ptrAdapter.
	 */
	private BeautyAdapter adapter;

	private PtrBeautyAdapter ptrAdapter;
	
	/**
	 * Sort order and keyword sent with each list request; they start as 0 and null.
	 */
	private int sortord;
	private String keyword;
	
	private int newdata = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_beauty);
		// Registered with the layout and unregistered in onDestroy, so every reload broadcast sent
		// while the screen exists reaches refreshData.
		registerReceiver(mBeatuyRefreshReceiver, new IntentFilter(
				"com.obtenex.app.action.BEAUTY_REFRESH"));
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		top_title = (TextView) findViewById(R.id.top_title);
		iv_publish = (ImageView) findViewById(R.id.iv_publish);
		xlist_view = (PinterestListView) findViewById(R.id.xlist_view);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_more = (TextView) findViewById(R.id.btn_more);
		icon_top = (View) findViewById(R.id.icon_top);
		loading_layout = (View) findViewById(R.id.loading_layout);
		// The loading view covers the list until resetNoDataView runs after the first request
		// succeeds or fails.
		loading_layout.setVisibility(View.VISIBLE);
		xlist_view.setVisibility(View.GONE);
		
		btn_back.setVisibility(View.VISIBLE);
		iv_publish.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_beauty);
		
		adBannerView = new AdBannerView(this);
		
		initAddBeauty();
	}

	@Override
	protected void initData() {
		refreshInfo = new RefreshInfo();
		ptrAdapter = new PtrBeautyAdapter(this);
		// Enables the load-more footer; the listener maps a pull to a full refresh and reaching
		// the end to the next page.
		xlist_view.setPullLoadEnable(true);
		xlist_view.setXListViewListener(ixListViewListener);
		xlist_view.setAdapter(ptrAdapter);
		refreshData(true);
	}

	private void initAddBeauty() {
		addBeautyFragment = AddBeautyFragment.newInstance();
		addBeautyFragment.setOnBeautyCallBack(new AddBeautyFragment.AddBeautyOnCallBack() {

			@Override
			public void onCallBack(List<PhotoModel> choosePics) {
				// After a publish, the list reloads from the first page so the new entry can
				// appear.
				refreshData(true);
			}
		});
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BeautyActivity.this, "beauty_camera");
				// Without a logged-in user the login screen opens instead, so only logged-in users
				// reach the publish dialog.
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					LinkHelper.showUserLogin(BeautyActivity.this, 0);
				} else {
					if (!addBeautyFragment.isAdded()) {
						addBeautyFragment.show(getSupportFragmentManager(),
								"add_beauty_dialog");
					}
				}
			}
		});
			xlist_view.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(PLA_AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position is one ahead of the adapter index, e.g. position 1 maps
					// to ptrAdapter item 0.
					Beauty item = ptrAdapter.getItem(position - 1);
					LinkHelper.showBeautyDetail(BeautyActivity.this, item);
				}
			});
		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BeautyActivity.this, "beauty_refresh");
				// Scrolls to the top before reloading so the refreshed first page is what the user
				// sees.
				xlist_view.setSelection(0);
				refreshData(true);
			}
		});
	}

	private PinterestListView.IXListViewListener ixListViewListener = new PinterestListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshData(true);
		}

		@Override
		public void onLoadMore() {
			refreshData(false);
		}
	};
	private void takeCamera() {
		tempPath = CorePreferences.getAppTmpSDPath();
		// When external storage is not mounted none of the temp fields are set, and they keep
		// their earlier values.
		if (!FileUtil.isSDCARDMounted()) {
			showToast(R.string.sdcard_error);
		} else {
			File savedir = new File(tempPath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// UploadPicUtil supplies a new file name inside tempPath; tempfile and tempLargeImage
			// both point at that same file.
			tempFileName = UploadPicUtil.createTempFile(tempPath);
			tempfile = new File(tempPath, tempFileName);
			tempLargeImage = tempPath + "/" + tempFileName;
		}
	}

	private void refreshData(final boolean isRefresh) {
		// Set before the task is built because the task and the completion handler both depend on
		// this flag.
		refreshInfo.refresh = isRefresh;
		GetBeautyListTask getBeautyListTask = new GetBeautyListTask(this,
				xlist_view, refreshInfo, adapter, "", sortord, keyword);
		getBeautyListTask
				.setOnCompleteExecute(new GetBeautyListTask.BeautyListOnCompleteExecute() {

					@Override
					public void onFail() {
						resetNoDataView();
					}

					@Override
					public void onComplete(CommonListResult<Beauty> v) {
						// With a total of zero the list is left untouched; e.g. a refresh
						// returning 10 entries clears and adds 10, while load-more returning 0
						// shows "no more" and appends nothing.
						if (v.getResultTotal() > 0) {
							if (!isRefresh
									&& v.getResultData().size() == 0) {
								showToast(R.string.text_nomore);
							}
							if (isRefresh) {
								ptrAdapter.clear();
							}
							ptrAdapter.addAll(v.getResultData());
							ptrAdapter.notifyDataSetChanged();
						}
						// Runs whether or not data came back, so the loading view never stays up
						// after a finished request.
						resetNoDataView();
					}
				});
		getBeautyListTask.execute();
	}

	private BroadcastReceiver mBeatuyRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action in case the receiver gets other broadcasts; only BEAUTY_REFRESH
			// triggers a full reload.
			if (intent.getAction().equals("com.obtenex.app.action.BEAUTY_REFRESH")) {
				refreshData(true);
			}
		}
	};

	private void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		xlist_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent); // results of the dialog's own requests
		CorePreferences.DEBUG("uploadPhoto requestCode:" + requestCode
				+ ",resultCode:" + resultCode);
		 // Every result is forwarded whatever its request code, so the dialog handles the results
		 // of its own camera and picker requests.
		 if (addBeautyFragment != null)
		 addBeautyFragment.onActivityResult(requestCode, resultCode,
		 imageReturnIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in preparedCreate.
		if(mBeatuyRefreshReceiver!= null)
			unregisterReceiver(mBeatuyRefreshReceiver);
	}
}
