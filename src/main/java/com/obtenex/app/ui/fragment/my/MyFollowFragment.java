/*
 * Shows a searchable, pull-to-refresh list of FriendUser rows fetched by GetFollowListTask for the
 * uid passed in the arguments. initFragment reads uid and isFans, binds the search box and list,
 * and creates the shared refreshInfo and FansAdapter. refreshData runs the task with the current
 * uid and keyword, and its callback switches between the list, loading and no-data views and
 * updates the count header. Search, clear, pull-down, pull-up and tapping the no-data view all
 * call refreshData, which subclasses override to fetch another list.
 */
package com.obtenex.app.ui.fragment.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetFollowListTask;
import com.obtenex.app.ui.adapter.FansAdapter;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class MyFollowFragment extends BaseListFragment {

	
	private ImageView iv_icon;
	private TextView tv_nodata_title;

	/**
	 * Count header, filled from the server total or from the stored count of the logged-in user.
	 */
	protected TextView tv_number;
	protected View loading_layout;
	protected View nodata_layout;
	
	private ImageView search_del;
	protected ProgressBar search_progress;
	protected PullToRefreshListView listView;

	/**
	 * Empty by default; when arguments exist it takes the "uid" value, which Bundle returns as
	 * null if the key is absent.
	 */
	protected String uid = "";
	/**
	 * Changes only on the keyboard search action or the clear button, so typing alone does not
	 * alter the query.
	 */
	protected String keyword = "";
	protected FansAdapter fansAdapter;

	/**
	 * Shared by every task run; its refresh flag is true for a first-page reload and false for
	 * load-more, and the callbacks read it after the task ends.
	 */
	protected RefreshInfo refreshInfo;
	/**
	 * Passed by value to FansAdapter when it is created, so changing it afterwards does not reach
	 * that adapter.
	 */
	protected boolean isFans;
	private View searchView;
	private EditText et_keyword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_top_search, null);
	}

	/**
	 * Must run before initData and setListener, because refreshData and the listeners use
	 * listView, refreshInfo and fansAdapter set here. The list starts hidden with the loading view
	 * shown until a non-empty result arrives.
	 */
	protected void initFragment(View foundView) {
		Bundle myBundle = this.getArguments();
		if (myBundle != null) {
			uid = myBundle.getString("uid");
			isFans = myBundle.getBoolean("isFans");
		}
		
		initSearchView(foundView);
		// 绑定控件
		listView = (PullToRefreshListView) foundView
				.findViewById(R.id.list_view);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setVisibility(View.GONE);
		
		nodata_layout = foundView.findViewById(R.id.nodata_layout);
		
		loading_layout = foundView.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);
		
		iv_icon = (ImageView) foundView.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) foundView.findViewById(R.id.tv_nodata_title);
		
		
		// Rebuilt with the views, so paging state starts over each time this runs.
		refreshInfo = new RefreshInfo();
		fansAdapter = new FansAdapter(thisInstance, isFans);
		listView.setAdapter(fansAdapter);
	}

	
	protected void initSearchView(View foundView){
		tv_number = (TextView)foundView.findViewById(R.id.tv_number);
		
		
		et_keyword = (EditText)foundView.findViewById(R.id.et_keyword);
		search_progress = (ProgressBar)foundView.findViewById(R.id.search_progress);
		search_del = (ImageView)foundView.findViewById(R.id.search_del);
		
		et_keyword.setHint(R.string.text_search_user_hint);
		
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search key reloads; returning false leaves the editor's
				// default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = et_keyword.getText().toString();
					refreshData(true);
				}
				return false;
			}
		});
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the clear button for any non-empty text; only the clear button's own click
				// handler hides it again.
				if (arg0.length() > 0) {
					search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		search_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears both the box and the stored keyword, then reloads the unfiltered list
				// from the first page.
				et_keyword.setText("");
				keyword = "";
				search_del.setVisibility(View.GONE);
				refreshData(true);
			}
		});
	}

	protected void initData() {
		refreshData(true);
	}

	protected void setListener() {
		// Pull-down reloads from the start (refresh true); pull-up asks for the next page (refresh
		// false).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(false);
			}
		});

		// Tapping the empty view retries as a full refresh.
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshData(true);
			}
		});
	}

	/**
	 * Sets the refresh flag before the task is built, since the task and its callback both read
	 * that shared refreshInfo. The spinner shown here is hidden in both callbacks.
	 */
	protected void refreshData(boolean isRefresh) {
		search_progress.setVisibility(View.VISIBLE);
		refreshInfo.refresh = isRefresh;
		GetFollowListTask getFollowListTask = new GetFollowListTask(
				thisInstance, listView, refreshInfo, fansAdapter, uid, keyword);
		getFollowListTask
				.setOnFinishExecute(new GetFollowListTask.GetFollowListOnCompleteExecute() {
					@Override
					public void onSuccess(CommonListResult<FriendUser> list) {
						if (list.getResultData() != null
								&& list.getResultData().size() > 0) {
							listView.setVisibility(View.VISIBLE);
							nodata_layout.setVisibility(View.GONE);
							loading_layout.setVisibility(View.GONE);
							// Prefers the server total; a non-empty page with total 0 falls back
							// to the logged-in user's stored follow count, so getLoginUser() must
							// then be non-null.
							int follow_count = 0;
							if (list.getResultTotal() > 0) {
								follow_count = list.getResultTotal();
							} else {
								follow_count = ((ObteNexApplication) thisInstance
										.getApplication()).getLoginUser()
										.getFollow_count();
							}
							tv_number.setText(thisInstance.getResources()
									.getString(R.string.text_follow_num_label,
											follow_count));
						} else {
							// An empty first page shows the no-data view, while an empty load-more
							// page keeps the rows already listed.
							if (refreshInfo.refresh) {
								showNoData();
							}
						}
						search_progress.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						search_progress.setVisibility(View.GONE);
						showNoData();
					}

				});
		getFollowListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Hides the list and loading views and shows the follow icon and text; subclasses that call it
	 * get this same icon and text.
	 */
	protected void showNoData() {
		listView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
		iv_icon.setImageResource(R.drawable.bg_icon_user);
		tv_nodata_title.setText(R.string.text_nodata_follow);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
