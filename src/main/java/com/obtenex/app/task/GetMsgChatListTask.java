/*
 * Loads the chat messages exchanged with the user to_uid, within the id window given by max_id and
 * min_id, and reports the result to an optional callback. The window and the target user can be
 * changed through setters before each run. onDoInBackgroup reads them and calls the application
 * API. onAfterRefresh passes the result to the base class, then calls onComplete with a non-null
 * result or onFail when it is null. msgCount is held only for callers through its getter and
 * setter.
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
import com.obtenex.app.bean.MsgChat;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetMsgChatListTask extends CommonListAsyncTask<MsgChat> {
    
    /**
     * Optional; each callback call is guarded by a null check.
     */
    private MsgChatListOnCompleteExecute onCompleteExecute;
    /**
     * Null unless set by a constructor or setTo_uid, and sent as-is.
     */
    private String to_uid;
    /**
     * max_id and min_id default to 0 and go to the API unchanged. A caller that wants a specific
     * window must set both before the task runs.
     */
    private long max_id;
    private long min_id;
    
    //未读消息总数
    private int msgCount=0;
    
    public GetMsgChatListTask(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param listView
     * @param footerView not passed on; the list is set up without a footer
     * @param listRefresh
     * @param adapter
     * @param to_uid
     */
    public GetMsgChatListTask(Context context, ListView listView,
            ListFooterView footerView, RefreshInfo listRefresh, BaseListAdapter adapter, String to_uid) {
        // footerView is forwarded to the base class together with the list, refresh state and
        // adapter.
        super(context, listView, footerView, listRefresh, adapter);
        this.to_uid=to_uid;
    }

    /**
     * Sets the target user without binding a list; results then reach only the callback and the
     * base class.
     */
    public GetMsgChatListTask(Context context, String to_uid) {
        super(context);
        this.to_uid=to_uid;
    }

    public MsgChatListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(MsgChatListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public long getMin_id() {
        return min_id;
    }

    /**
     * Read at execution time, so set it before the task starts; a change after that has no effect
     * on the running request.
     */
    public void setMin_id(long min_id) {
        this.min_id = min_id;
    }

    public long getMax_id() {
        return max_id;
    }

    public void setMax_id(long max_id) {
        this.max_id = max_id;
    }

    @Override
    public CommonListResult<MsgChat> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        // Unlike the paged tasks, nothing from listRefresh is sent; which messages come back
        // depends only on to_uid and the two ids.
        CommonListResult<MsgChat> msgChatListResult = ((ObteNexApplication)mApplication).getApi().getMsgChatList(to_uid, max_id, min_id);
        if(msgChatListResult==null){
            msgChatListResult = null;
        }
        return msgChatListResult;
    }
    
    @Override
    protected void onAfterRefresh(CommonListResult<MsgChat> result) {
        // The base class handles the result before the callback runs.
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
    
    public interface MsgChatListOnCompleteExecute{
        public void onComplete(CommonListResult<MsgChat> commonListResult);
        public void onFail();
    }

}
