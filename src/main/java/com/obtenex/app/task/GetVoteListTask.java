/*
 * Loads one page of votes selected by uid and vid in the background and reports the wrapped result
 * to an optional listener. onAfterRefresh runs the base class handling first. It then calls
 * onComplete for any non-null result, even one with no votes, and onFail only for null.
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
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Vote;

public class GetVoteListTask extends CommonListAsyncTask<Vote> {

	private GetVoteListOnCompleteExecute onCompleteExecute;
	/**
	 * uid and vid are set only by the list constructor; the single-argument constructor leaves
	 * both null, and they reach getVoteList as null.
	 */
	private String uid;
	private String vid;
	
	public GetVoteListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			GetVoteListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}
	
	public GetVoteListTask(Context context) {
		super(context);
	}

	public GetVoteListTask(Context context, PullToRefreshListView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter, String uid, String vid) {
		super(context, listView, listRefresh, adapter);
		this.uid = uid;
		this.vid = vid;
	}

	@Override
	public CommonListResult<Vote> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Requires mApplication to be an ObteNexApplication, since the cast throws otherwise.
		return ((ObteNexApplication) mApplication).getApi()
				.getVoteList(uid, vid, listRefresh.page);
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Vote> result) {
		super.onAfterRefresh(result);
		if (result != null) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onComplete(result);
			}
		} else {
			if (onCompleteExecute != null) {
				onCompleteExecute.onFail();
			}
		}
	}

	public interface GetVoteListOnCompleteExecute {

		public void onComplete(final CommonListResult<Vote> result);

		public void onFail();
	}
}
