/*
 * Loads the interest tag categories from the application API in the background and hands the
 * result to an optional callback. The request takes no arguments and no page, so each run asks for
 * the same full list. onAfterRefresh passes the result to the base class first, then calls
 * onComplete with a non-null result or onFail when it is null.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Category;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetInterestTagTask extends CommonListAsyncTask<Category> {
    
    /**
     * Optional; left null, the result reaches only the base class.
     */
    private GetInterestTagOnCompleteExecute onCompleteExecute;
    public GetInterestTagTask(Context context) {
        super(context);
    }

    public GetInterestTagOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetInterestTagOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Category> result) {
        // The base class sees the result before the callback runs.
        super.onAfterRefresh(result);
        if(result != null){
            if(onCompleteExecute != null){
                onCompleteExecute.onComplete(result);
            }
        }else{
            if(onCompleteExecute != null){
                onCompleteExecute.onFail();
            }
        }
    }
    
    @Override
    public CommonListResult<Category> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // Takes no uid or page, unlike the other list tasks; the cast throws if the application
        // object is not an ObteNexApplication.
        return ((ObteNexApplication)mApplication).getApi().getInterestTag();
    }
    
    public interface GetInterestTagOnCompleteExecute{
        public void onComplete(CommonListResult<Category> commonListResult);
        public void onFail();
    }

}
