/*
 * Fetches one page of Beauty items through getMyJoinBeautyList and reports the outcome to an
 * optional listener. The constructors accept a PinterestListView, a PullToRefreshListView, or a
 * plain ListView with a ListFooterView, pass them to CommonListAsyncTask, and may also store a
 * uid. onDoInBackgroup sends uid and the current page from listRefresh. onAfterRefresh gives the
 * result to the base class first, then calls onComplete for a non-null result or onFail for null.
 * onError also ends in onFail.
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
import com.android.core.view.pinterest.PinterestListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetMyJoinBeautyListTask extends CommonListAsyncTask<Beauty> {
	/**
	 * Null unless a constructor with a uid argument is used; it is sent to the API unchanged.
	 */
	private String uid;
	/**
	 * Optional listener; all three call sites check it for null.
	 */
	private MyJoinBeautyListOnCompleteExecute onCompleteExecute;

	public MyJoinBeautyListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			MyJoinBeautyListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public GetMyJoinBeautyListTask(Context context) {
		super(context);
	}

	/**
	 * Java chooses the base constructor from the static type of listView, so this form and the
	 * PullToRefreshListView form below may reach different base constructors.
	 */
	public GetMyJoinBeautyListTask(Context context,
			PinterestListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter) {
		super(context,listView, refreshInfo, adapter);
	}
	
	 /**
	  * Same as the constructor above, except that it also stores uid.
	  */
	 public GetMyJoinBeautyListTask(Context context,PinterestListView
	 listView, RefreshInfo
	 refreshInfo,BaseListAdapter adapter,String uid) {
	 super(context,listView, refreshInfo, adapter); this.uid = uid; }
	 
	

	/**
	 * Leaves uid null.
	 */
	public GetMyJoinBeautyListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter) {
		super(context, listView, refreshInfo, adapter);
	}

	public GetMyJoinBeautyListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter, String uid) {
		super(context, listView, refreshInfo, adapter);
		this.uid = uid;
	}

	public GetMyJoinBeautyListTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo refreshInfo,
			BaseListAdapter adapter, String uid) {
		super(context, listView, footerView, refreshInfo, adapter);
		this.uid = uid;
	}

	@Override
	public CommonListResult<Beauty> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {

		// The page comes from listRefresh at call time, so each run fetches whatever page the base
		// class currently holds.
		CommonListResult<Beauty> beautyListResult = ((ObteNexApplication) mApplication)
				.getApi().getMyJoinBeautyList(uid, listRefresh.page);
		// A null result is returned unchanged, and onAfterRefresh reports it through onFail.
		if (beautyListResult == null) {

			return null;
		}
		return beautyListResult;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Beauty> result) {
		// The base class handles the result, null included, before the listener is called.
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
		// Errors end in onFail, the same callback a null result gets, so the listener cannot tell
		// the two cases apart.
		if (onCompleteExecute != null) {
			onCompleteExecute.onFail();
		}
	}

	/**
	 * onComplete receives only non-null results; onFail has no cause argument.
	 */
	public interface MyJoinBeautyListOnCompleteExecute {
		public void onComplete(CommonListResult<Beauty> result);

		public void onFail();
	}

}
