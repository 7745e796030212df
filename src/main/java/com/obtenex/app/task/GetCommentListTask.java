/*
 * Loads pages of Comment entries for a given tid, optionally narrowed by uid and type. Its five
 * constructors cover a plain list with a footer, a PagingListView with a PagingBaseAdapter, a
 * pull-to-refresh list, or no view at all with only a RefreshInfo. onDoInBackgroup takes both the
 * page number and the page size from listRefresh. onAfterRefresh runs the base handling first. It
 * then calls the optional callback's onComplete for a non-null result or onFail for null.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.adapter.PagingBaseAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.android.core.view.PagingListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetCommentListTask extends CommonListAsyncTask<Comment> {
    private String tid;
    private String uid;
    private boolean isme;
    private int page;
    private int type;
    private CommentListOnCompleteExecute onCompleteExecute;
    private int pagesize = 10;// 每页最为10条

    public GetCommentListTask(Context context) {
        super(context);
    }

    /**
     * Sets only tid and type, so uid stays null and the request is sent with a null uid.
     */
    public GetCommentListTask(Context context, ListView listView, ListFooterView footerView,
                              RefreshInfo refreshInfo, BaseListAdapter adapter, String tid, int type) {
        super(context, listView, footerView, refreshInfo, adapter);
        this.tid = tid;
        this.type = type;
    }

    /**
     * Sets tid, uid and isme; type stays 0, which is the value getCommentList then receives.
     */
    public GetCommentListTask(Context context, ListView listView, ListFooterView footerView,
                              RefreshInfo refreshInfo, BaseListAdapter adapter, String tid, String uid, boolean isme) {
        super(context, listView, footerView, refreshInfo, adapter);
        this.tid = tid;
        this.uid = uid;
        this.isme = isme;
    }

    /**
     * No view is passed here, so the RefreshInfo is assigned directly; onDoInBackgroup reads both
     * the page and the page size from it.
     */
    public GetCommentListTask(Context context, RefreshInfo listRefresh, String tid, int type) {
        super(context);
        this.listRefresh = listRefresh;
        this.tid = tid;
        this.type = type;
    }

    /**
     * Takes the same fields as the ListView overload, for the paging list and paging adapter
     * types.
     */
    public GetCommentListTask(Context context, PagingListView listView, ListFooterView footerView,
                              RefreshInfo refreshInfo, PagingBaseAdapter adapter, String tid, String uid, boolean isme) {
        super(context, listView, footerView, refreshInfo, adapter);
        this.tid = tid;
        this.uid = uid;
        this.isme = isme;
    }

    /**
     * Sets tid, uid and isme for a pull-to-refresh list; type stays 0.
     */
    public GetCommentListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
                              BaseListAdapter adapter, String tid, String uid, boolean isme) {
        super(context, listView, listRefresh, adapter);
        this.tid = tid;
        this.uid = uid;
        this.isme = isme;
    }

    public CommentListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(CommentListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * These overrides read and write this class's own page field, while the request takes its page
     * from listRefresh.page.
     */
    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    public boolean isIsme() {
        return isme;
    }

    public void setIsme(boolean isme) {
        this.isme = isme;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CommonListResult<Comment> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // listRefresh must be non-null here. Both paging values come from it; for example, page 2
        // and an avgpage of 20 are passed as the last two arguments.
        CommonListResult<Comment> commentListResult = ((ObteNexApplication) mApplication).getApi()
                .getCommentList(tid, uid, type, listRefresh.page, listRefresh.getAvgpage());
        if (commentListResult == null) {
            commentListResult = null;
        }
        return commentListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Comment> v) {
        // Calling super first lets the base class finish its refresh handling before the callback
        // is told.
        super.onAfterRefresh(v);
        if (v != null) {
            if (onCompleteExecute != null) onCompleteExecute.onComplete(v);
        } else {
            if (onCompleteExecute != null) onCompleteExecute.onFail();
        }
    }

    /**
     * onFail takes no arguments, so a listener cannot tell why the result was null.
     */
    public interface CommentListOnCompleteExecute {
        public void onComplete(CommonListResult<Comment> v);

        public void onFail();
    }
}
