/*
 * Shows a pull-to-refresh list of groups and lets a logged-in user follow or unfollow a group by
 * long press. Every reload goes through refreshData, which runs GetGroupTask and, on the first
 * page of a non-empty result, replaces the adapter contents with the sections built by CommonUtil.
 * Reloads come from initData, both pull gestures, login and logout events posted on EventBus, the
 * GROUP_REFRESH broadcast and each successful follow or unfollow. The adapter, list view and
 * refreshInfo are shared between the loader callback and the click listeners. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.obtenex.app.ui.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseMenuActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.task.CommonAsyncTask;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.FollowedGroupTask;
import com.obtenex.app.task.GetGroupTask;
import com.obtenex.app.ui.adapter.GroupAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupActivity extends BaseMenuActivity {

	private ListFooterView footerView;
	/**
	 * Carries the refresh flag set by refreshData and the page number that onComplete checks
	 * before it replaces the list.
	 */
	private RefreshInfo refreshInfo;

	private TextView top_title;
	private ImageView iv_search;
	private View loading_layout;
	private PullToRefreshListView listView;
	private GroupAdapter adapter;
	/**
	 * Set true once a first page has loaded; initGuide clears it after the guide dialog is shown.
	 */
	private boolean isShowGuide = false;
	private EventBus eventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		// After registration, EventBus delivers LoginEvent posts to onEvent until onDestroy
		// unregisters this activity.
		eventBus.register(this);
	}

	/**
	 * Login and logout are handled the same way: the long-press listener is reattached or detached
	 * for the new login state, and the list is reloaded, since follow state depends on the user.
	 */
	public void onEvent(LoginEvent event) {
		if (event != null) {
			if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
				setItemLongListener();
				refreshData(true);
			} else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
				setItemLongListener();
				refreshData(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group);
		// From here on, any broadcast with this action reloads the list through mRefreshReceiver.
		registerReceiver(mRefreshReceiver, new IntentFilter("com.obtenex.app.action.GROUP_REFRESH"));
		this.setTranslucentStatus();
	}

	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setImageResource(R.drawable.ic_search);
		iv_search.setVisibility(View.VISIBLE);

		top_title.setText(R.string.title_group);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		loading_layout = findViewById(R.id.loading_layout);
		// Stays visible until a refresh returns at least one group; empty or failed loads leave it
		// showing.
		loading_layout.setVisibility(View.VISIBLE);
		footerView = new ListFooterView(this);
		refreshInfo = new RefreshInfo();

		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new GroupAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		refreshData(true);
	}

	/**
	 * Stores the refresh flag before the task starts, so the callback reads the flag of the most
	 * recent call.
	 */
	private void refreshData(boolean isRefresh) {
		refreshInfo.refresh = isRefresh;

		GetGroupTask getGroupTask = new GetGroupTask(this, 2);
		getGroupTask.setOnCompleteExecute(new GetGroupTask.GetGroupOnCompleteExecute() {

			@Override
			public void onComplete(CommonListResult<Group> result) {

				// A null or empty result changes neither the adapter nor the loading layout, but
				// the refresh indicator is still stopped below.
				if (result.getResultData() != null && result.getResultData().size() > 0) {
					if (refreshInfo.refresh) {
						loading_layout.setVisibility(View.GONE);
					}

					// Only page 1 rebuilds the list: clear, then addAll, so the adapter holds
					// exactly the converted sections and no rows from an earlier load remain.
					if (refreshInfo.getPage() == 1) {
						List<Group> verticalGroupList = CommonUtil.convertGroupToSection(result.getResultData());
						adapter.clear();
						adapter.addAll(verticalGroupList);
						adapter.notifyDataSetChanged();
						isShowGuide = true;
					}
				}

				// Called on both success and failure so the pull indicator never stays spinning.
				listView.onRefreshComplete();
			}

			@Override
			public void onFail() {
				listView.onRefreshComplete();
			}
		});
		getGroupTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	@Override
	protected void setListener() {
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "group_search");
				LinkHelper.showTopicSearch(GroupActivity.this, null);
			}
		});

		// Whichever setMode call runs last decides the gestures; this one allows pulling only from
		// the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up reloads from the start with the refresh flag set, like pulling down.
				refreshData(true);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With header views present, list position 0 is the header, so rows shift by one:
				// position 3 maps to adapter item 2, and a tap on position 0 does nothing. Exactly
				// one is subtracted, whatever the header count.
				if (listView.getRefreshableView().getHeaderViewsCount() > 0) {
					if (position > 0) {
						Group group = adapter.getItem(position - 1);
						LinkHelper.showGroupClick(thisInstance, group);
					}
				} else {
					Group group = adapter.getItem(position);
					LinkHelper.showGroupClick(thisInstance, group);
				}
			}
		});

		setItemLongListener();
	}

	private void setItemLongListener() {
		// Follow and unfollow by long press are attached only for a logged-in user; otherwise they
		// are detached and the login screen opens with request code 34. Login and logout events
		// call this again.
		if (((ObteNexApplication) mApplication).getLoginUser() == null) {
			LinkHelper.showUserLogin(thisInstance, 34);
			listView.getRefreshableView().setOnItemLongClickListener(null);
		} else {
			listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Uses the same header offset as item clicks; returning true consumes the long
					// press, so no click is delivered for it.
					if (listView.getRefreshableView().getHeaderViewsCount() > 0) {
						if (position > 0) {
							int new_position = position - 1;
							final Group group = adapter.getItem(new_position);
							itemLongClick(new_position, group);
						}
					} else {
						final Group group = adapter.getItem(position);
						itemLongClick(position, group);
					}

					return true;
				}
			});
		}
	}

	/**
	 * The current is_followed value picks the menu: above zero shows the unfollow choices,
	 * otherwise the follow choices. Only choice 0 starts FollowedGroupTask with the group id;
	 * every choice closes the dialog.
	 */
	private void itemLongClick(final int position, final Group group) {
		if (group.getIs_followed() > 0) {
			new AlertDialog.Builder(thisInstance).setItems(R.array.group_item_unfollow, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						FollowedGroupTask followedGroupTask = new FollowedGroupTask(thisInstance, group.getId());
						followedGroupTask.setOnFinishExecute(new FollowedGroupTask.FollowedGroupTaskOnFinishExecute() {

							@Override
							public void onSuccess(CommonResult<String> result) {
								// The row is removed at once at the mapped position, and the
								// reload then replaces the whole list from the server.
								adapter.remove(position);
								adapter.notifyDataSetChanged();
								refreshData(true);
							}

							@Override
							public void onError() {
								ActivityUtil.showToast(thisInstance, R.string.text_group_unfeed_error);
							}
						});
						followedGroupTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
					}
					dialog.dismiss();
				}
			}).show();
		} else {
			new AlertDialog.Builder(thisInstance).setItems(R.array.group_item_follow, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						FollowedGroupTask followedGroupTask = new FollowedGroupTask(thisInstance, group.getId());
						followedGroupTask.setOnFinishExecute(new FollowedGroupTask.FollowedGroupTaskOnFinishExecute() {

							@Override
							public void onSuccess(CommonResult<String> result) {
								// No local change is made here; the reload brings the new follow
								// state.
								adapter.notifyDataSetChanged();
								refreshData(true);
							}

							@Override
							public void onError() {
								ActivityUtil.showToast(thisInstance, R.string.text_group_feed_error);
							}
						});
						followedGroupTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
					}
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Registered in preparedCreate for GROUP_REFRESH, so outside code can request a reload with a
	 * broadcast.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obtenex.app.action.GROUP_REFRESH")) {
				refreshData(true);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (isShowGuide) {
		}
	}

	private void initGuide() {
		// The guide shows only while the per-class first-version flag is set and a user is logged
		// in; clearing the flag after show keeps later calls from showing it again.
		if (mApplication.isFirstVersion(this.getClass().toString()) && ((ObteNexApplication) mApplication).getLoginUser() != null) {
			final Dialog dialog = new Dialog(thisInstance, R.style.guide_group_dialog);
			dialog.setContentView(R.layout.activity_group_guide);

			// Tapping guide_group_3 is the only dismiss action wired here.
			dialog.findViewById(R.id.guide_group_3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			mApplication.setIsFirstVersion(this.getClass().toString(), false);
			isShowGuide = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// eventBus is assigned only in onCreate, so the null check covers a destroy before it ran.
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

}
