/*
 * Fetches a page of Navigate items for a fixed place and page from the application API and
 * forwards the outcome to an optional callback. onDoInBackgroup makes the request with the place,
 * page and pagesize fields. onAfterRefresh runs the base handling first, then calls onComplete for
 * a non-null result or onFail for a null one. The listener must be set through
 * setOnCompleteExecute before the result arrives, or the outcome is silently dropped.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Navigate;

public class GetNavListTask extends CommonListAsyncTask<Navigate> {

	/**
	 * Callback pair for the outcome: onComplete gets the non-null list result, onFail is called
	 * when the result is null.
	 */
	public interface GetNavOnCompleteExecute {
		public void onComplete(CommonListResult<Navigate> resultData);

		public void onFail();
	}
    private GetNavOnCompleteExecute onCompleteExecute;
    public GetNavOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(GetNavOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

    /**
     * Defaults give the first place, the first page and four items per page; only the
     * three-argument constructor can change place.
     */
    private int place = 1;
    private int page = 1;
    private int pagesize = 4;

	public GetNavListTask(Context context) {
		super(context);
	}
	
	/**
	 * Sets place back to its default of 1, so new GetNavListTask(ctx, 3) asks for place 1, page 3,
	 * four items.
	 */
	public GetNavListTask(Context context, int page) {
		super(context);
        this.place = 1;
		this.page = page;
	}
	
	public GetNavListTask(Context context, int place, int page) {
		super(context);
		this.place = place;
		this.page = page;
	}

	@Override
	protected void onAfterRefresh(CommonListResult<Navigate> result) {
		super.onAfterRefresh(result);
        // A null result is the only failure signal here; a non-null result with an empty list
        // still goes to onComplete.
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

	@Override
	public CommonListResult<Navigate> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// Casts the shared application object to reach its API; the request uses the page fixed at
		// construction, not any refresh state.
		return ((ObteNexApplication)mApplication).getApi().getNavList(place, page, pagesize);
	}


}
