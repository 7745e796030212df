/*
 * Loads pages of recommended trade Topic items filtered by pid and cid, with an optional cache in
 * front of the API. When the base class reports caching is on, onDoInBackgroup looks up a key
 * built from pid, cid and page, and goes to the network only on a miss or an empty cached list,
 * storing what it fetched. Without caching it always asks the API. onAfterRefresh lets the base
 * class update the view, then calls onSuccess or onError on the optional listener.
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
import com.android.core.util.TextUtil;
import com.android.core.view.ListFooterView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.cache.ACacheUtil;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetRecommendTradeListTask extends
		CommonListAsyncTask<Topic> {
	public interface GetRecommendTradeListOnCompleteExecute {
		public void onSuccess(CommonListResult<Topic> resultData);

		public void onError();
	}

	private GetRecommendTradeListOnCompleteExecute onCompleteExecute;

	public GetRecommendTradeListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			GetRecommendTradeListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	/**
	 * Filter ids for the request and cache key; only the six-argument constructor sets them, so
	 * other forms send null for both.
	 */
	private String pid;
	private String cid;

	public GetRecommendTradeListTask(Context context) {
		super(context);
	}

	public GetRecommendTradeListTask(Context context,
			PullToRefreshListView listView, RefreshInfo listRefresh,
			BaseListAdapter adapter) {
		super(context, listView, listRefresh, adapter);
	}

	public GetRecommendTradeListTask(Context context,
			PullToRefreshListView listView, RefreshInfo listRefresh,
			BaseListAdapter adapter, String pid, String cid) {
		super(context, listView, listRefresh, adapter);
		this.pid = pid;
		this.cid = cid;
	}

	public GetRecommendTradeListTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo listRefresh,
			BaseListAdapter adapter) {
		super(context, listView, footerView, listRefresh, adapter);
	}

	@Override
	public CommonListResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		CommonListResult<Topic> dataListResult = null;
		// A page of 0 means no page was chosen, so it is taken from listRefresh; a non-zero page
		// already set is kept.
		if (page == 0) {
			page = listRefresh.page;
		}
		if (isCache()) {
			// String concatenation turns null ids into the text "null", so pid "3", cid "7", page
			// 2 give "3_7_2", while the constructors without ids give "null_null_2" before
			// TextUtil.generateKey.
			String cacheKey =  TextUtil.generateKey(pid+"_"+cid+"_"+page);
			dataListResult = ACacheUtil
					.getCacheResult(context, listRefresh.cacheSpace,cacheKey);
			// An empty cached list is treated like a miss, so a stored empty page is fetched again
			// rather than shown.
			if (dataListResult == null
					|| (dataListResult != null && dataListResult
							.getResultData().size() == 0)) {
				dataListResult = ((ObteNexApplication) mApplication)
						.getApi().getRecommendTradeList(pid, cid, page);
				// Whatever the API returned is written back under the same key, overwriting the
				// empty or missing entry.
				ACacheUtil.setCacheResult(context,
						listRefresh.cacheSpace,cacheKey, dataListResult);
			}
		} else {
			// The uncached path uses listRefresh.page directly and ignores the page field.
			dataListResult = ((ObteNexApplication) mApplication)
					.getApi().getRecommendTradeList(pid, cid, listRefresh.page);
		}
		return dataListResult;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Topic> result) {
		super.onAfterRefresh(result);
		// Only a null result goes to onError; an empty list goes to onSuccess.
		if (result != null) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onSuccess(result);
			}
		} else {
			if (onCompleteExecute != null) {
				onCompleteExecute.onError();
			}
		}
	}

}
