/*
 * Shows a list of top users of one type, loaded by GetTopUserListTask into a TopUserAdapter.
 * initFragment finds the views, and initData reads the type from the arguments, builds the adapter
 * and starts a refresh. Each refresh runs a new task that shares refreshInfo and the adapter. A
 * successful refresh shows the list and hides the placeholder, and an error shows the placeholder.
 */
package com.obtenex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.fragment.BaseFragment;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetTopUserListTask;
import com.obtenex.app.ui.adapter.TopUserAdapter;

import java.util.List;

public class TopUserListFragment extends BaseFragment{
	
	private ImageView iv_icon;
	private TextView tv_nodata_title;
	private TextView tv_nodata_remark;
	private View nodata_layout;
	private ListView listView;
	private ListFooterView footerView;
	private TopUserAdapter adapter;
	private RefreshInfo refreshInfo;
	
	/**
	 * Default only; initData overwrites it from the arguments.
	 */
	private int type=1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	protected void initFragment(View view) {
		nodata_layout=view.findViewById(R.id.nodata_layout);
		iv_icon=(ImageView)view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title=(TextView)view.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark=(TextView)view.findViewById(R.id.tv_nodata_remark);
		listView=(ListView)view.findViewById(R.id.list_view);
		footerView=new ListFooterView(getActivity());
	}

	@Override
	protected void initData() {
		// getArguments() must not be null; without a "type" key Bundle.getInt returns 0.
		type=getArguments().getInt("type");
		refreshInfo=new RefreshInfo();
		adapter =new TopUserAdapter(getActivity(),type);
		listView.setAdapter(adapter);
		refreshData(true);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
	}
	
	private void showNoData(){
		listView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
		iv_icon.setImageResource(R.drawable.bg_icon_user);
		tv_nodata_title.setText(R.string.text_nodata_topuser);
	}
	
	/**
	 * Switches the type and reloads from the start. It needs initData to have run first, since
	 * refreshInfo is created there.
	 */
	public void refreshData(int type){
		setType(type);
		refreshData(true);
	}
	
	private void refreshData(boolean isRefresh){
		// The task reads this flag from the shared refreshInfo after it is set here.
		refreshInfo.refresh=isRefresh;
		GetTopUserListTask getTopUserListTask =new GetTopUserListTask(
				getActivity(),listView, footerView, refreshInfo,adapter, type);
		getTopUserListTask.setOnFinishExecute(new GetTopUserListTask.GetTopUserListOnCompleteExecute() {
			
			@Override
			public void onSuccess(List<FriendUser> topUserList) {
				// Only a refresh restores visibility; other loads leave the list and placeholder
				// as they are.
				if(refreshInfo.refresh){
					listView.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError() {
				// Any error swaps the list for the placeholder, even if rows were shown before.
				showNoData();
			}
		});
		getTopUserListTask.execute();
	}
}
