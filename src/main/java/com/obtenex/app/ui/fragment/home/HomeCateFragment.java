/*
 * Fills a grid with navigation entries fetched by GetNavListTask for the inherited page value.
 * initFragment binds the adapter to the grid, and initData runs a single load. setListener adds
 * nothing, so the grid changes only when that load returns.
 */
package com.obtenex.app.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseFragment;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.view.MyGridView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Navigate;
import com.obtenex.app.task.GetNavListTask;
import com.obtenex.app.ui.adapter.NavGroupAdapter;

/**
 * 主页频道分类
 */

public class HomeCateFragment extends BaseFragment {

	private MyGridView gridView;
	private NavGroupAdapter gridGroupAdapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.viewpager_nav, null);
	}

	@Override
	protected void initFragment(View view) {
		gridView = (MyGridView) view.findViewById(R.id.gridview);
		gridGroupAdapter = new NavGroupAdapter(thisInstance);
		gridView.setAdapter(gridGroupAdapter);
	}
	
	@Override
	protected void initData() {
		refreshNavData();
	}
	
	@Override
	protected void setListener() {
		
	}
	
	private void refreshNavData(){
		GetNavListTask getNavListTask = new GetNavListTask(thisInstance,page);
		getNavListTask.setOnCompleteExecute(new GetNavListTask.GetNavOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Navigate> cs) {
				// A null or empty result leaves the current grid entries untouched, and so does
				// onFail.
				if(cs.getResultData() != null && cs.getResultData().size()>0){
					gridGroupAdapter.clear();
					gridGroupAdapter.addAll(cs.getResultData());
					gridGroupAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFail() {
			}
		});
		// Runs on BaseListAsyncTask's shared executor, so initData returns before the callback
		// fills the grid.
		getNavListTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
	}
}
