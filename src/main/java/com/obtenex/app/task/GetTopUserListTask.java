/*
 * Loads one page of a top-user ranking in the background and hands the users to an optional
 * listener. The ranking kind is the int type given at construction, passed with listRefresh.page
 * to getTopUserList, and the wrapped result is unwrapped to its list. onAfterRefresh calls
 * onSuccess only for a non-empty list and onError otherwise.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FriendUser;

import java.util.List;

public class GetTopUserListTask extends BaseListAsyncTask<FriendUser> {
	
	/**
	 * Passed straight to getTopUserList; the single-argument constructor leaves it at 0.
	 */
	private int type;
	private GetTopUserListOnCompleteExecute onFinishExecute;

	public GetTopUserListOnCompleteExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(GetTopUserListOnCompleteExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public GetTopUserListTask(Context context) {
		super(context);
		
	}

	public GetTopUserListTask(Context context,
			PullToRefreshListView listView, RefreshInfo listRefresh,
			BaseListAdapter adapter, int type) {
		super(context, listView, listRefresh, adapter);
		this.type = type;
	}
	
	public GetTopUserListTask(Context context,
			ListView listView, ListFooterView footerView, RefreshInfo listRefresh, 
			BaseListAdapter adapter, int type) {
		super(context, listView, footerView, listRefresh, adapter);
		this.type = type;
	}
	
	@Override
	public List<FriendUser> onDoInBackgroup() throws NetworkUnavailableException,
			HtppApiException, HttpParseException {
		CommonListResult<FriendUser> topUserListResult = ((ObteNexApplication) mApplication).getApi()
				.getTopUserList(type, listRefresh.page);
		// Only the list is returned, so any other fields of the CommonListResult are dropped
		// before the base class and the listener see the data.
		return topUserListResult.getResultData();
	}
	
	@Override
	protected void onAfterRefresh(List<FriendUser> result) {
		super.onAfterRefresh(result);
		// Null and empty both count as errors, so a page with 0 users calls onError.
		if (result != null && result.size() > 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}
	
	public interface GetTopUserListOnCompleteExecute {
		public void onSuccess(List<FriendUser> result);
		public void onError();
	}

}
