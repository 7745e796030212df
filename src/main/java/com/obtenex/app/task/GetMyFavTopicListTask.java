/*
 * Fetches one page of Topic items through getMyFavTopicList and reports the outcome to an optional
 * listener. The constructors pass the list view, refresh state and adapter to CommonListAsyncTask,
 * and some also store a uid or a type. onDoInBackgroup sends uid, type and the current page from
 * listRefresh to the API. onAfterRefresh lets the base class handle the result first, then calls
 * onComplete for a non-null result or onFail for null. onError also ends in onFail.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetMyFavTopicListTask extends CommonListAsyncTask<Topic> {
	/**
	 * Null unless one of the uid constructors is used; it is passed to the API unchanged.
	 */
	private    String uid;
	/**
	 * Optional listener; every call site checks it for null, so leaving it unset just drops the
	 * outcome.
	 */
	private MyFavTopicListOnCompleteExecute onCompleteExecute;
	/**
	 * Only the constructor taking a type sets this; with any other constructor it stays 0, and 0
	 * is what the API receives.
	 */
	private int type;
	

	public MyFavTopicListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			MyFavTopicListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public GetMyFavTopicListTask(Context context) {
		super(context);
	}

	public GetMyFavTopicListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter) {
		super(context, listView, refreshInfo, adapter);
	}
	 
	/**
	 * This constructor leaves uid null, just as the uid constructors leave type at 0.
	 */
	public GetMyFavTopicListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter, int type) {
		super(context, listView, refreshInfo, adapter);
		this.type = type;
	}
	
	public GetMyFavTopicListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter,String uid) {
		super(context, listView, refreshInfo, adapter);
		this.uid = uid;
	}
	public GetMyFavTopicListTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo refreshInfo,
			BaseListAdapter adapter,String uid) {
		super(context, listView, footerView, refreshInfo, adapter);
		this.uid = uid;
	}
	
	 
	

	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {

	// The page number is read from the base class's listRefresh at call time, so each run requests
	// whatever page that state points at.
	CommonListResult<Topic> topicListResult =	((ObteNexApplication)mApplication).getApi().getMyFavTopicList(uid, type, listRefresh.page);
	// A null API result is returned as null, and onAfterRefresh turns it into onFail.
	if(topicListResult==null){
	  
		return null;
	}
		return topicListResult;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		// super runs first, so the listener is called only after the base class has processed the
		// same result.
		super.onAfterRefresh(result);
		if (result != null) {
			if (onCompleteExecute != null)
				onCompleteExecute.onComplete(result);
		} else {
			if (onCompleteExecute != null)
				onCompleteExecute.onFail();
		}
	}
	

	@Override
	protected void onError() {
		// Errors reach the listener through onFail, the same callback a null result uses, so the
		// listener cannot tell the two apart.
		if (onCompleteExecute != null) {
			onCompleteExecute.onFail();
		}
	}

	/**
	 * onComplete receives only a non-null page result; onFail carries no cause.
	 */
	public interface MyFavTopicListOnCompleteExecute {
		public void onComplete(CommonListResult<Topic> result);

		public void onFail();
	}



}
