/*
 * Fetches one page of the users the current user has messages with, in the background, and reports
 * the outcome to an optional callback. onDoInBackgroup asks the application API for the page
 * number held in the inherited listRefresh. onAfterRefresh lets the base class process the result
 * first. It then calls onComplete with a non-null result or onFail when it is null.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.MsgUser;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetMsgUserListTask extends CommonListAsyncTask<MsgUser> {
    
    /**
     * Optional; both callback calls are null-checked.
     */
    private MsgUserListOnCompleteExecute onCompleteExecute;
    
    public MsgUserListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(MsgUserListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    /**
     * The only constructor binds no list view or adapter, so the callback is the main way to
     * receive the data.
     */
    public GetMsgUserListTask(Context context) {
        super(context);
    }
    
    @Override
    public CommonListResult<MsgUser> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // Only the page number is sent; the current user is not passed, so the API decides whose
        // list it returns.
        CommonListResult<MsgUser> msgUserListResult = ((ObteNexApplication)mApplication).getApi().getMsgUserList(listRefresh.page);
        if(msgUserListResult==null){
            msgUserListResult = null;
        }
        return msgUserListResult;
    }
    
    @Override
    protected void onAfterRefresh(CommonListResult<MsgUser> result) {
        // Base handling runs first, then the callback.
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
    
    public interface MsgUserListOnCompleteExecute{
        public void onComplete(CommonListResult<MsgUser> commonListResult);
        public void onFail();
    }

}
