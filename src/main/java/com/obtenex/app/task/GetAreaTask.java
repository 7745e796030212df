/*
 * Loads a list of AreaInfo entries from one of two API calls and reports to an optional listener
 * whether any were returned. type selects the call: 1 uses getAreaList, and any other value uses
 * getCityList. A null or empty list leads to onFail after the base list task has processed it.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.BaseListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.AreaInfo;

import java.util.List;

public class GetAreaTask extends BaseListAsyncTask<AreaInfo> {

	private GetAreaTaskOnCompleteExecute onCompleteExecute;
	/**
	 * Defaults to 2, so the one-argument constructor loads the city list. Only exactly 1 loads the
	 * area list.
	 */
	private int type = 2;
	public GetAreaTaskOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}
	public void setOnCompleteExecute(
			GetAreaTaskOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}
	
	public GetAreaTask(Context context) {
		super(context);
	}

	public GetAreaTask(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public List<AreaInfo> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		CommonListResult<AreaInfo> result ;
		if(type==1){
			result = ((ObteNexApplication) mApplication)
					.getApi().getAreaList();
		}else{
			result = ((ObteNexApplication) mApplication)
					.getApi().getCityList();
		}
		// A null result from either call becomes a null list, which onAfterRefresh treats as a
		// failure.
		return result != null ? result.getResultData() : null;
	}

	@Override
	protected void onAfterRefresh(List<AreaInfo> v) {
		super.onAfterRefresh(v);
		if (v != null && v.size() > 0) {
			if(onCompleteExecute!=null){
				onCompleteExecute.onComplete(v);
			}
		}else{
			if(onCompleteExecute!=null){
				onCompleteExecute.onFail();
			}
		}
	}
	
	
	public interface GetAreaTaskOnCompleteExecute {
		void onComplete(List<AreaInfo> v);
		void onFail();
	}

}
