/*
 * Loads a page of BeautyComment entries for bid and uid from getBeautyCommentList and feeds them
 * to a paged list view through the base list task. After the base class has processed the result
 * in onAfterRefresh, an optional listener gets onComplete for any non-null result and onFail for
 * null. bid and uid can come from the full constructor or from their setters.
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
import com.obtenex.app.bean.BeautyComment;

public class GetBeautyCommentListTask extends
        CommonListAsyncTask<BeautyComment> {

    private String bid;
    private String uid;
    /**
     * getPage and setPage override the base versions to use this field. The request itself sends
     * listRefresh.page instead.
     */
    private int page;
    private boolean isme;
    private BeautyCommentListOnCompleteExecute onCompleteExecute;

    public String getBid() {
        return bid;
    }

    /**
     * onDoInBackgroup reads bid and uid when it runs, so values set here before that are the ones
     * sent.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }

    public BeautyCommentListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(BeautyCommentListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    /**
     * With this constructor bid and uid stay null unless they are set through setBid and setUid.
     */
    public GetBeautyCommentListTask(Context context) {
        super(context);
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * listFooterView is passed on to the base constructor together with the list view, RefreshInfo
     * and adapter.
     */
    public GetBeautyCommentListTask(Context context,
                                    ListView dataListView,
                                    ListFooterView listFooterView,
                                    RefreshInfo listRefresh,
                                    BaseListAdapter dataAdapter, String bid, String uid, boolean isme) {
        super(context, dataListView, listFooterView, listRefresh,
                dataAdapter);
        this.bid = bid;
        this.uid = uid;
        this.isme = isme;
    }

    @Override
    public CommonListResult<BeautyComment> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        CommonListResult<BeautyComment> commentListResult = null;
        commentListResult = ((ObteNexApplication) mApplication)
                .getApi().getBeautyCommentList(bid, uid, listRefresh.page);
        return commentListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<BeautyComment> v) {
        super.onAfterRefresh(v);
        // A non-null result counts as success without any check of its error code.
        if (v != null) {
            if (onCompleteExecute != null) {
                onCompleteExecute.onComplete(v);
            }
        } else if (onCompleteExecute != null) {
            onCompleteExecute.onFail();
        }
    }

    public interface BeautyCommentListOnCompleteExecute {
        void onComplete(CommonListResult<BeautyComment> v);

        void onFail();
    }

}
