/*
 * Fetches one page of Order items through getMyOrderList, filtered by a type, a flag and a keyword
 * held on the task, and reports the outcome to an optional listener. type and keyword can come
 * from the longest constructor or from setters; flag can only come from setFlag. All three are
 * read when onDoInBackgroup runs, so any setter must be called before then. onAfterRefresh hands
 * the result to the base class, then calls onComplete for a non-null result or onFail for null.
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
import com.obtenex.app.bean.Order;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetMyOrderListTask extends CommonListAsyncTask<Order> {
	/**
	 * 0 unless set by the longest constructor or by setType.
	 */
	private    int type;
	/**
	 * Null unless set by the longest constructor or by setKeyword; it is passed to the API
	 * unchanged.
	 */
	private    String keyword;
	private  MyOrderListOnCompleteExecute onCompleteExecute;
    /**
     * No constructor sets this, so it stays 0 until setFlag is called.
     */
    private int flag;
	
	
	

	public MyOrderListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			MyOrderListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	 

	public int getType() {
		return type;
	}
	public int getFlag() {
		return flag;
	}

	/**
	 * Takes effect only if called before onDoInBackgroup reads the field.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public GetMyOrderListTask(Context context) {
		super(context);
	}

	public GetMyOrderListTask(Context context,
			PullToRefreshListView listView, RefreshInfo refreshInfo,
			BaseListAdapter adapter) {
		super(context, listView, refreshInfo, adapter);
	}
	
	
	 
	 public GetMyOrderListTask(Context context, ListView listView,
				ListFooterView footerView, RefreshInfo refreshInfo,
				BaseListAdapter adapter) {
			
		 super(context, listView, footerView, refreshInfo, adapter);
		}
	 
	
	 /**
	  * type and keyword go straight into the API call; flag still needs setFlag.
	  */
	 public GetMyOrderListTask(Context context, ListView listView,
		ListFooterView footerView, RefreshInfo refreshInfo,
		BaseListAdapter adapter,int type,String keyword) {
	
	   super(context, listView, footerView, refreshInfo, adapter);
	   this.type = type;
	   this.keyword = keyword;
	}
	
	

	@Override
	public CommonListResult<Order> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {

	// Arguments are sent in the order type, flag, keyword, page. The page comes from listRefresh,
	// so each run requests the base class's current page.
	CommonListResult<Order> orderListResult =	((ObteNexApplication)mApplication).getApi().getMyOrderList(type, flag, keyword, listRefresh.page);
	// A null result is returned unchanged and reported later as onFail.
	if(orderListResult==null){
	  
		return null;
	}
		return orderListResult;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Order> result) {
		super.onAfterRefresh(result);
		// This is the only place the listener is called, and it runs after the base class has
		// handled the result.
		if (result != null) {
			if (onCompleteExecute != null)
				onCompleteExecute.onComplete(result);
		} else {
			if (onCompleteExecute != null)
				onCompleteExecute.onFail();
		}
	}
	/**
	 * onFail has no cause argument and, in this task, is called only for a null result.
	 */
	public interface MyOrderListOnCompleteExecute {
		public void onComplete(CommonListResult<Order> result);

		public void onFail();
	}



}
