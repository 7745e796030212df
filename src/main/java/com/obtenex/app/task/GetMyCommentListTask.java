/*
 * Fetches one page of the current user's comments in the background and reports the outcome to an
 * optional callback. Its constructors cover three cases: no list, a pull-to-refresh list, or a
 * plain list with a footer view. onDoInBackgroup requests the page held in listRefresh.
 * onAfterRefresh lets the base class process the result, then calls onComplete with a non-null
 * result or onFail when it is null.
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
import com.obtenex.app.bean.Comment;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetMyCommentListTask extends CommonListAsyncTask<Comment> {
    
    /**
     * Optional; left null, results still reach the base class and any bound list.
     */
    private MyCommentListOnCompleteExecute onCompleteExecute;
    
    public MyCommentListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(MyCommentListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    /**
     * Binds no list, so results reach only the base class and the callback.
     */
    public GetMyCommentListTask(Context context) {
        super(context);
    }
    
    /**
     * Binds a pull-to-refresh view, its refresh state and adapter through the base class.
     */
    public GetMyCommentListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        super(context, listView, listRefresh, adapter);
    }
    
    /**
     * The plain ListView form; the footer view goes to the base class along with the refresh state
     * and adapter.
     */
    public GetMyCommentListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo refreshInfo, BaseListAdapter adapter) {
        super(context, listView, footerView, refreshInfo, adapter);
    }
    
    @Override
    public CommonListResult<Comment> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // The page number is read when the task runs, so advance listRefresh.page before executing
        // to load the next page.
        CommonListResult<Comment> commentListResult = ((ObteNexApplication)mApplication).getApi().getMyCommentList(listRefresh.page);
        if(commentListResult==null){
            commentListResult = null;
        }
        return commentListResult;
    }
    
    @Override
    protected void onAfterRefresh(CommonListResult<Comment> result) {
        // The base class handles the result before the callback fires, so the callback runs after
        // it.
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
    
    public interface MyCommentListOnCompleteExecute{
        public void onComplete(CommonListResult<Comment> commonListResult);
        public void onFail();
    }

}
