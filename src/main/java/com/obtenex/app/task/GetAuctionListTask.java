/*
 * Loads one page of auction Topic entries from getAuctionList for a paged list view. The entries
 * are filtered by cid, round, startprice_filter, keyword and uid and ordered by sortord. The page
 * values come from the listRefresh object passed in by the list constructors. After the base list
 * task handles the page in onAfterRefresh, an optional listener gets the raw CommonListResult for
 * any non-null result, or onError for null. Each constructor sets only some filters, and the rest
 * keep their defaults (0 for the ints, null for the strings) and are still sent.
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
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

public class GetAuctionListTask extends
        CommonListAsyncTask<Topic> {

    private String cid;
    private String round;
    private int startprice_filter;
    private int sortord;
    private String keyword;
    private String uid;

    private GetAuctionListOnCompleteExecute onFinishExecute;

    public GetAuctionListOnCompleteExecute getOnFinishExecute() {
        return onFinishExecute;
    }

    public void setOnFinishExecute(GetAuctionListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    /**
     * With this constructor no filter is set, and no RefreshInfo or list view is passed to the
     * base class.
     */
    public GetAuctionListTask(Context context) {
        super(context);
    }

    public GetAuctionListTask(Context context, PullToRefreshListView listView,
                              RefreshInfo listRefresh, BaseListAdapter adapter, String cid,
                              String round, int sortord) {
        super(context, listView, listRefresh, adapter);
        this.cid = cid;
        this.round = round;
        this.sortord = sortord;
    }

    public GetAuctionListTask(Context context, PullToRefreshListView listView,
                              RefreshInfo listRefresh, BaseListAdapter adapter, String cid,
                              String round, String keyword, int sortord) {
        super(context, listView, listRefresh, adapter);
        this.cid = cid;
        this.round = round;
        this.sortord = sortord;
        this.keyword = keyword;
    }

    /**
     * startprice_filter can also be changed through setStartprice_filter. onDoInBackgroup reads
     * whatever value the field holds when it runs.
     */
    public GetAuctionListTask(Context context, PullToRefreshListView listView,
                              RefreshInfo listRefresh, BaseListAdapter adapter,
                              int startprice_filter, String cid, String round, String keyword,
                              int sortord) {
        super(context, listView, listRefresh, adapter);
        this.startprice_filter = startprice_filter;
        this.cid = cid;
        this.round = round;
        this.sortord = sortord;
        this.keyword = keyword;
    }

    public int getStartprice_filter() {
        return startprice_filter;
    }

    public void setStartprice_filter(int startprice_filter) {
        this.startprice_filter = startprice_filter;
    }

    /**
     * For a plain ListView: sortord stays 0, and keyword and uid stay null.
     */
    public GetAuctionListTask(Context context, ListView dataListView,
                              ListFooterView listFooterView, RefreshInfo listRefresh,
                              BaseListAdapter dataAdapter, String cid,String round) {
        super(context, dataListView, null, listRefresh,
                dataAdapter);
        this.cid = cid;
        this.round = round;
    }
    /**
     * For a grid view filtered by one uid. Only uid is set, while cid, round, keyword and sortord
     * keep their defaults.
     */
    public GetAuctionListTask(Context context, PullToRefreshGridViewWithHeader listView,
                              RefreshInfo listRefresh, BaseListAdapter adapter,String uid){
        super(context, listView,listRefresh, adapter);
        this.uid = uid;
    }

    @Override
    public CommonListResult<Topic> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // listRefresh.page and listRefresh.getAvgpage() are read when the request is built, so the
        // RefreshInfo shared with the list decides which page is asked for.
        CommonListResult<Topic> topicListResult = null;
        topicListResult = ((ObteNexApplication) mApplication)
                .getApi().getAuctionList(startprice_filter, cid,
                round, sortord, keyword, uid, listRefresh.page,
                listRefresh.getAvgpage());
        return topicListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Topic> v) {
        super.onAfterRefresh(v);
        // Any non-null result counts as success, whatever its error code. Only a null result calls
        // onError.
        if (v != null) {
            if (onFinishExecute != null) {
                onFinishExecute.onSuccess(v);
            }
        } else if (onFinishExecute != null) {
            onFinishExecute.onError();
        }
    }

    public interface GetAuctionListOnCompleteExecute {
        void onSuccess(CommonListResult<Topic> v);
        void onError();
    }

}
