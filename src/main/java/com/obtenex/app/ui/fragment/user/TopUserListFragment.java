/*
 * Shows one ranking list of users inside a pager tab and loads it page by page through
 * GetTopUserListTask. initFragment shows the loading layout and hides the list. initData then
 * builds the adapter for the current type and starts the first load. The task callback swaps in
 * either the list or the no-data layout. refreshInfo records whether a call is a fresh load or a
 * next page, and both callbacks read it so that only fresh loads change the layouts.
 */
package com.obtenex.app.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.fragment.BaseListFragment;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetTopUserListTask;
import com.obtenex.app.ui.adapter.TopUserAdapter;

import java.util.List;

public class TopUserListFragment extends BaseListFragment {
	
	private ListView listView;
    private ListFooterView footerView;
    private TopUserAdapter adapter;
    private RefreshInfo refreshInfo;
    private View nodata_layout;
    private View loading_layout;
    private ImageView iv_icon;
	private TextView tv_nodata_title;
    
	@Override
	public View createView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview, null);
	}
	
	@Override
	protected void initFragment(View view) {
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
		listView = (ListView) view.findViewById(R.id.list_view);
		// The footer is created here but is only added to the list in initData, once the adapter
		// exists.
		footerView = new ListFooterView(getActivity());
		// Until the first load answers, only the loading layout is visible.
		loading_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
    protected void initData() {
    	refreshInfo = new RefreshInfo();
		adapter = new TopUserAdapter(getActivity(), type);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views. With no header views, the footer sits at position adapter.getCount().
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		refreshData(true);
    }

    @Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is the row just past the last user, so with 20 users a tap at
				// position 20 loads the next page. Taps on the users themselves do nothing.
				if(adapter.getCount() == position) {
		    		refreshData(false);
		    	}
			}
		});
	}
    
    /**
     * Stores the new ranking type, which the next task reads, and starts a fresh load from the
     * first page.
     */
    public void refreshData(int type) {
    	this.type = type;
    	refreshData(true);
    }
    
    private void showNoData() {
    	listView.setVisibility(View.GONE);
    	loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(R.drawable.bg_icon_user);
        tv_nodata_title.setText(R.string.text_nodata_topuser);
    }
    
	private void refreshData(boolean refresh) {
		// Each call builds a new task that shares refreshInfo, the adapter and the footer. The
		// flag set here tells the task and the callbacks whether this is a fresh load (true) or a
		// next page (false).
		refreshInfo.refresh = refresh;
		GetTopUserListTask getTopUserListTask = new GetTopUserListTask(getActivity(), listView, footerView, refreshInfo, adapter, type);
		getTopUserListTask.setOnFinishExecute(new GetTopUserListTask.GetTopUserListOnCompleteExecute() {
			@Override
			public void onSuccess(List<FriendUser> list) {
				// Only a fresh load changes which layout shows, so a failed next page leaves the
				// loaded users on screen.
				if(refreshInfo.refresh) {
					listView.setVisibility(View.VISIBLE);
	            	nodata_layout.setVisibility(View.GONE);
	            	loading_layout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onError() {
				if(refreshInfo.refresh) {
					showNoData();
				}
			}
		});
		getTopUserListTask.execute();
	}
}
