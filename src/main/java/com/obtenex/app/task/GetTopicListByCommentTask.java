/*
 * Loads pages of Topic items tied to a user id through the comment-based list endpoint and reports
 * the outcome to an optional listener. The constructors bind to no view, a pull-to-refresh list,
 * or a plain list with footer; only two of them set uid. onDoInBackgroup reads the page from
 * listRefresh at request time. onAfterRefresh lets the base class update the view, then calls
 * onComplete or onFail, and onError also calls onFail.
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

public class GetTopicListByCommentTask extends CommonListAsyncTask<Topic> {

	/**
	 * Callback pair: onComplete for a non-null result, onFail for a null result or the onError
	 * path.
	 */
	public interface CommentTopicListOnCompleteExecute{
		public void onComplete(CommonListResult<Topic> resultData);
		public void onFail();
	}
    private CommentTopicListOnCompleteExecute onCompleteExecute;
    public CommentTopicListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(CommentTopicListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

    /**
     * User id sent with each request; stays null with the constructors that do not take it.
     */
    private String uid;
    
	public GetTopicListByCommentTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo listRefresh,
			BaseListAdapter adapter,String uid) {
		super(context, listView, footerView, listRefresh, adapter);
		this.uid = uid;
	}

	/**
	 * Sets neither views nor uid, so the request is sent with a null uid.
	 */
	public GetTopicListByCommentTask(Context context) {
		super(context);
	}

	public GetTopicListByCommentTask(Context context,
			PullToRefreshListView mPullToRefreshListView,
			RefreshInfo listRefresh, BaseListAdapter mAdapter) {
		super(context, mPullToRefreshListView, listRefresh, mAdapter);
	}

	public GetTopicListByCommentTask(Context context,
			PullToRefreshListView mPullToRefreshListView,
			RefreshInfo listRefresh, BaseListAdapter mAdapter,String uid) {
		super(context, mPullToRefreshListView, listRefresh, mAdapter);
		this.uid = uid;
	}

	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The page is read from listRefresh each run, so the caller advances pages through that
		// RefreshInfo.
		CommonListResult<Topic> topicListResult = ((ObteNexApplication)mApplication).getApi().getTopicListByComment(uid,listRefresh.page);
		if(topicListResult==null){
			topicListResult=null;
		}
		return topicListResult;
	}
	
	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		super.onAfterRefresh(result);
        // A non-null empty list is still reported through onComplete.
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
	 * Reports failure to the listener without updating the list; nothing happens when no listener
	 * is set.
	 */
	protected void onError() {
		if(onCompleteExecute!=null){
    		onCompleteExecute.onFail();
    	}
	}
}
