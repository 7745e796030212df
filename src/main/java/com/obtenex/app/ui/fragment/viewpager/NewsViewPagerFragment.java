/*
 * Builds one news-list tab per channel, taking the channel list from the application when it is
 * present and otherwise fetching it with GetChannelTask. In the fetch path the tabs are added
 * later, in the task's completion callback, not before onSetupTabAdapter returns; a failed fetch
 * adds no tabs. Each tab receives the inherited gid and its own channel id as arguments.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Channel;
import com.obtenex.app.task.GetChannelTask;
import com.obtenex.app.ui.fragment.topic.NewsListFragment;

import java.util.List;

public class NewsViewPagerFragment extends BaseViewPagerFragment {

	@Override
	protected void onSetupTabAdapter(final ViewPageFragmentAdapter tabsAdapter) {
		ObteNexApplication obtenexApplication =(ObteNexApplication) getActivity().getApplication();		
		List<Channel> newsData = obtenexApplication.getChannel();
		// Only null triggers a fetch: an empty cached list yields no tabs and no request.
		if(newsData !=null){
			initTabAdapter(newsData,tabsAdapter );
		}else {
			initChannels(tabsAdapter);
		}
	}
	private void initChannels(final ViewPageFragmentAdapter tabsAdapter){
		GetChannelTask getChannelTask = new GetChannelTask(getActivity());
		getChannelTask.setOnCompleteExecute(new GetChannelTask.GetChannelOnCompleteExecute() {

			@Override
			public void onComplete(CommonListResult<Channel> result) {				
				// Null result data adds no tabs, because initTabAdapter checks for it.
				initTabAdapter(result.getResultData(), tabsAdapter);
				
			}

			@Override
			public void onFail() {
				
			}
		});
		getChannelTask.execute();
	}
	
	private void initTabAdapter(List<Channel> newsData,final ViewPageFragmentAdapter tabsAdapter){
		if(newsData!=null){
	 		for(Channel channel:newsData){
	 			// The channel id serves both as the tab tag and as the cid argument of the tab's
	 			// fragment.
	 			tabsAdapter.addTab(channel.getName(), channel.getId(), NewsListFragment.class, getBundle(gid,channel.getId()));
	 		}
		}
	}
	
	private Bundle getBundle(String gid, String cid) {
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putString("cid", cid);
		return bundle;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View innerView = layoutInflater.inflate(R.layout.news_viewpage_fragment, null);
		return innerView;
	}

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		btn_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		super.setListener();
	}

}
