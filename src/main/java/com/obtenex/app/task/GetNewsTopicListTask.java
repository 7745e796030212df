/*
 * Loads a page of Topic items for one category id into a pull-to-refresh list and reports the
 * outcome to an optional listener. The page number comes from the RefreshInfo passed in, so the
 * same task type serves both first load and later pages. onAfterRefresh lets the base class update
 * the list before calling onComplete or onFail. onError also reports onFail, so a listener can be
 * told of failure through either path.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetNewsTopicListTask extends CommonListAsyncTask<Topic> {

	private NewsListOnCompleteExecute onCompleteExecute;
	public NewsListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(NewsListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Category id sent with every request; sortord and keyword are never set or read in this
	 * class.
	 */
	private String cid;
	private int sortord;
	private String keyword;

	/**
	 * Callback pair: onComplete receives a non-null list result, onFail covers a null result and
	 * the onError path.
	 */
	public interface NewsListOnCompleteExecute{
		public void onComplete(CommonListResult<Topic> resultData);
		public void onFail();
	}

	public GetNewsTopicListTask(Context context, PullToRefreshListView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter, String cid) {
		super(context, listView, listRefresh, adapter);
		this.cid = cid;
	}

	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The page is read from listRefresh at request time, so the caller's RefreshInfo decides
		// which page is fetched.
		CommonListResult<Topic> listResult =  ((ObteNexApplication)mApplication).getApi().getNewsTopicList(cid,listRefresh.page);
		if(listResult==null){
			listResult=null;
		}		
		return listResult;
	}
	
	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		super.onAfterRefresh(result);
        // Base handling runs first, so the list view and adapter are updated before the listener
        // hears of the result.
        if(result!=null){
        	if(onCompleteExecute!=null){
        		onCompleteExecute.onComplete(result);
        	}
        }else{
        	if(onCompleteExecute!=null){
        		onCompleteExecute.onFail();
        	}
        }
	}
	
	/**
	 * Reports failure to the listener without touching the list; nothing is done when no listener
	 * is set.
	 */
	protected void onError() {
		if(onCompleteExecute!=null){
    		onCompleteExecute.onFail();
    	}
	}
}
