/*
 * Fetches one page of Topic items through getMyJoinTopicList and reports the outcome to an
 * optional listener. A uid and a PullToRefreshListView with its refresh state and adapter come in
 * together through one constructor and go to CommonListAsyncTask. onDoInBackgroup sends uid and
 * the page from listRefresh. onAfterRefresh lets the base class handle the result, then calls
 * onComplete for a non-null result or onFail for null, and onError also calls onFail.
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

public class GetMyJoinTopicListTask extends CommonListAsyncTask<Topic> {
	/**
	 * Null when the context-only constructor is used.
	 */
	private    String uid;
	private MyJoinTopicListOnCompleteExecute onCompleteExecute;
	
	

	public MyJoinTopicListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			MyJoinTopicListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Binds no list view and leaves uid null.
	 */
	public GetMyJoinTopicListTask(Context context) {
		super(context);
	}

	 
	 
	/**
	 * The only constructor that binds a list view; it takes the uid at the same time.
	 */
	public GetMyJoinTopicListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter,String uid) {
		super(context, listView, refreshInfo, adapter);
		this.uid = uid;
	}

	 



	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {

	// The page number is read from listRefresh when this runs, not when the task is built.
	CommonListResult<Topic> topicListResult =	((ObteNexApplication)mApplication).getApi().getMyJoinTopicList(uid, listRefresh.page);
	// A null result passes through as null and later becomes onFail.
	if(topicListResult==null){
	  
		return null;
	}
		return topicListResult;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		// The base class processes the result before the listener is told.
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
		// onError and a null result both reach the listener as onFail.
		if (onCompleteExecute != null) {
			onCompleteExecute.onFail();
		}
	}

	public interface MyJoinTopicListOnCompleteExecute {
		public void onComplete(CommonListResult<Topic> result);

		public void onFail();
	}



}
