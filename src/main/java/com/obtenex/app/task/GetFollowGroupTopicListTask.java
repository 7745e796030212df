/*
 * Fetches one page of topics from the groups the user follows, off the UI thread, and reports the
 * outcome through an optional callback. onDoInBackgroup asks the application API for the page that
 * the inherited listRefresh describes. onAfterRefresh lets the base class handle the result first,
 * then calls onComplete with it, or onFail when it is null. onError sends onFail as well, so a
 * listener hears of failure on either path.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetFollowGroupTopicListTask extends CommonListAsyncTask<Topic> {
    
    /**
     * Optional listener; each call site checks it for null, so the task also runs without one.
     */
    private MyFollowGroupTopicListOnCompleteExecute onCompleteExecute;
    
    public MyFollowGroupTopicListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(MyFollowGroupTopicListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    public GetFollowGroupTopicListTask(Context context) {
        super(context);
    }
    
    @Override
    public CommonListResult<Topic> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // Both the page number and listRefresh.getAvgpage() are read at run time, so listRefresh
        // must hold the wanted page before the task executes. The cast throws if the application
        // object is not an ObteNexApplication.
        CommonListResult<Topic> topicListResult = ((ObteNexApplication)mApplication).getApi().getFollowGroupTopicList(listRefresh.page, listRefresh.getAvgpage());
        if(topicListResult==null){
            topicListResult = null;
        }
        return topicListResult;
    }
    
    @Override
    protected void onAfterRefresh(CommonListResult<Topic> result) {
        // The base class handles the result before the listener is told, so the listener runs
        // after that handling.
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
    protected void onError() {
        // No result exists on this path, so only onFail can be delivered.
        if(onCompleteExecute != null){
            onCompleteExecute.onFail();
        }
    }
    
    public interface MyFollowGroupTopicListOnCompleteExecute{
        public void onComplete(CommonListResult<Topic> commonListResult);
        public void onFail();
    }
}
