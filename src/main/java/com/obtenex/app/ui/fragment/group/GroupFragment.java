/*
 * Shows a pull-to-refresh list of groups loaded by GetGroupTask, and lets a logged-in user follow
 * or unfollow a group from a long-press menu. The fragment registers with the default EventBus in
 * onCreate and unregisters in onDestroy. Between those calls, login, logout and group-refresh
 * events all end in refreshData(true), which replaces the adapter contents. Tapping a row opens
 * the group through LinkHelper, and a long press opens a dialog whose FollowedGroupTask reloads
 * the list on success. Row positions are shifted by one whenever the inner ListView has header
 * views, so that they index the adapter.
 */
package com.obtenex.app.ui.fragment.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.fragment.BaseFragment;
import com.android.core.task.CommonAsyncTask;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.event.GroupEvent;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.FollowedGroupTask;
import com.obtenex.app.task.GetGroupTask;
import com.obtenex.app.ui.adapter.GroupAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 群组列表
 */

public class GroupFragment extends BaseFragment {

	private PullToRefreshListView listView;	
	private ListFooterView footerView;
	
	/**
	 * Only its refresh flag is written in this class; the page checked in refreshData comes from
	 * RefreshInfo itself.
	 */
	private RefreshInfo refreshInfo;//刷新信息
	private GroupAdapter adapter;
	private View loading_layout;
	private View top_header;
	
	/**
	 * Kept so onDestroy can unregister, and also handed to the adapter.
	 */
	private EventBus eventBus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		// Registration is what lets the two onEvent methods below receive posted LoginEvent and
		// GroupEvent objects.
		eventBus.register(this);
	}
	
	/**
	 * On login, the long-press menu is attached, because follow and unfollow need a user, and the
	 * list is reloaded. On logout the long-press menu is detached and the list is reloaded.
	 */
	public void onEvent(LoginEvent event){
		// Actions other than login and logout are ignored.
		if (event != null) {
            if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
            	setItemLongListener();
            	//查询数据
            	refreshData(true);
            }else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
            	// Removing the listener keeps logged-out users from reaching the follow dialog.
            	listView.getRefreshableView().setOnItemLongClickListener(null);
            	//查询数据
            	refreshData(true);
            }
		}
	}
	
	public void onEvent(GroupEvent event){
		// Any other GroupEvent action is ignored, so only the refresh action reloads the list.
		if (event != null && "com.obtenex.app.action.GROUP_REFRESH".equals(event.getAction())) {
			refreshData(true);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_group, null);
	}

	@Override
	protected void initFragment(View view) {
		top_header = view.findViewById(R.id.top_header);
		top_header.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		loading_layout = view.findViewById(R.id.loading_layout);
		// The loading view stays visible until a refresh returns a non-empty result in
		// refreshData.
		loading_layout.setVisibility(View.VISIBLE);
		
		footerView = new ListFooterView(getActivity());
		refreshInfo = new RefreshInfo();
		
		// BOTH is set here while setListener sets PULL_FROM_START, so whichever of the two runs
		// last decides the mode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GroupAdapter(thisInstance);
		adapter.setEventBus(eventBus);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initData() {
		//查询数据
		refreshData(true);
	}

	@Override
	protected void setListener() {
		// Only pull-down is enabled; the pull-up callback below also calls refreshData(true), so
		// if that mode came back it would reload rather than add rows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置无底部事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A header view takes position 0, so that position is skipped and the others drop
				// by one; for example, position 3 maps to adapter item 2. Without headers the
				// position is already the adapter index.
				if(listView.getRefreshableView().getHeaderViewsCount()>0){
					if(position>0){
						Group group = adapter.getItem(position-1);
						LinkHelper.showGroupClick(thisInstance, group);
					}
				}else{
					Group group = adapter.getItem(position);
					LinkHelper.showGroupClick(thisInstance, group);
				}
			}
		});
		//注册长事件
		if(((ObteNexApplication)thisInstance.getApplication()).getLoginUser()!=null){
			// The long-press menu is attached only if a user is logged in at setup; onEvent adds
			// or removes it later.
			setItemLongListener();
		}
	}
	
	/**
	 * Maps the click position the same way as the item click listener and passes the adapter index
	 * to itemLongClick.
	 */
	private void setItemLongListener(){
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listView.getRefreshableView().getHeaderViewsCount()>0){
					if(position>0){
						int new_position = position-1;
						Group group = adapter.getItem(new_position);
						itemLongClick(new_position, group);
					}
				}else{
					Group group = adapter.getItem(position);
					itemLongClick(position, group);
				}
				// Returning true consumes the long press, so a normal item click is not also
				// delivered.
				return true;
			}
		});
	}
	
	/**
	 * Chooses the dialog by group.getIs_followed(): a value above zero gives the unfollow menu,
	 * and zero or less gives the follow menu. Both menus run FollowedGroupTask with the group id,
	 * and only the first entry (which == 0) starts it; any other choice just closes the dialog.
	 */
	private void itemLongClick(final int position, final Group group){
		if(group.getIs_followed()>0){
			new AlertDialog.Builder(thisInstance)
			.setItems(R.array.group_item_unfollow,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						FollowedGroupTask followedGroupTask = new FollowedGroupTask(thisInstance, group.getId());
						followedGroupTask.setOnFinishExecute(new FollowedGroupTask.FollowedGroupTaskOnFinishExecute() {
							@Override
							public void onSuccess(CommonResult<String> cs) {
								// The row at the index captured at long press is removed at once,
								// then the reload below replaces the whole list with fresh task
								// results.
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
		}else{
			new AlertDialog.Builder(thisInstance).setItems(R.array.group_item_follow,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								FollowedGroupTask followedGroupTask = new FollowedGroupTask(thisInstance, group.getId());
								followedGroupTask.setOnFinishExecute(new FollowedGroupTask.FollowedGroupTaskOnFinishExecute() {
									@Override
									public void onSuccess(CommonResult<String> cs) {
										// Unlike unfollow, no row is removed; the reload below is
										// what updates the list.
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
	 * Runs GetGroupTask on the shared executor. When it returns a non-empty list while the page is
	 * 1, the result is converted with CommonUtil.convertGroupToSection and swapped into the
	 * adapter. A null or empty result keeps the current rows and the loading view.
	 * onRefreshComplete is called on every completion and every failure so the pull indicator
	 * stops.
	 */
	private void refreshData(boolean isRefresh) {
		refreshInfo.refresh = isRefresh;
		final GetGroupTask getGroupTask = new GetGroupTask(thisInstance, 2);
		getGroupTask.setOnCompleteExecute(new GetGroupTask.GetGroupOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Group> cs) {
				if(cs.getResultData()!=null && cs.getResultData().size()>0){
					
					if(refreshInfo.refresh){
						// The loading view is hidden only on a refresh that returns data.
						loading_layout.setVisibility(View.GONE);
					}
					if(refreshInfo.getPage()==1){
						List<Group> verticalGroupList = CommonUtil.convertGroupToSection(cs.getResultData());
						adapter.clear();
						adapter.addAll(verticalGroupList);
						adapter.notifyDataSetChanged();
					}
				}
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
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed fragment whose views the handlers
		// would touch.
		if(eventBus!=null)eventBus.unregister(this);
	}

}
