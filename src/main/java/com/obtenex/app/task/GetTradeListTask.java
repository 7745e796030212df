/*
 * Fetches one page of trades, typed as Topic, from the API and lets the superclass put them in a
 * pull-to-refresh grid or list. The four constructors fill different subsets of the filters, and
 * setIs_unsale can change the unsold filter after construction. All filters are read when the
 * request runs; unset strings go as null and unset ints as 0. An optional callback gets onBefore
 * before the request, then either onSuccess with a non-null page or onError.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 * Pages trades by seller, area, category, keyword, price range and the unsold and certified
 * filters; is_soldout 1 asks for the sold ones only. Page and page size come from listRefresh.
 */
public class GetTradeListTask extends CommonListAsyncTask<Topic> {

    /**
     * sortord and is_soldout default to 0 when the constructor does not set them.
     */
    private int sortord;
    private String uid;
    private String city_id;
    private String pid;
    private String cid;
    private String keyword;
    private String is_unsale;
    private String is_certify;
    private String start_price;
    private String end_price;
    private int is_soldout;
    private GetTradeListOnCompleteExecute onFinishExecute;

    /**
     * Grid-with-header variant for one seller's trades; every other filter stays unset.
     */
    public GetTradeListTask(Context context, PullToRefreshGridViewWithHeader listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String uid) {
        super(context, listView, refreshInfo, adapter);
        this.uid = uid;
    }

    /**
     * List variant for one seller, adding the sold-out filter.
     */
    public GetTradeListTask(Context context, PullToRefreshListView listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String uid, int is_soldout) {
        super(context, listView, refreshInfo, adapter);
        this.uid = uid;
        this.is_soldout = is_soldout;
    }

    public GetTradeListTask(Context context, PullToRefreshListView listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, int sortord, String uid, String city_id, String pid, String cid,
                            String keyword) {
        super(context, listView, refreshInfo, adapter);
        this.sortord = sortord;
        this.uid = uid;
        this.city_id = city_id;
        this.pid = pid;
        this.cid = cid;
        this.keyword = keyword;
    }

    public GetTradeListTask(Context context, PullToRefreshListView listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, int sortord, String uid, String city_id, String pid, String cid,
                            String keyword, String is_unsale, String is_certify, String start_price, String end_price) {
        // Chains to the ten-argument constructor, then adds the unsold, certified and price-range
        // filters. These stay as text and are passed on without parsing.
        this(context, listView, refreshInfo, adapter, sortord, uid, city_id, pid, cid, keyword);
        this.is_unsale = is_unsale;
        this.is_certify = is_certify;
        this.start_price = start_price;
        this.end_price = end_price;
    }

    public void setIs_unsale(String is_unsale) {
        this.is_unsale = is_unsale;
    }

    public void setOnFinishExecute(GetTradeListOnCompleteExecute onFinishExecute) {
        this.onFinishExecute = onFinishExecute;
    }

    @Override
    protected void onPreExecute() {
        // onBefore runs after the superclass preparation and ahead of the background request, so a
        // caller can show progress first.
        super.onPreExecute();
        if (onFinishExecute != null) {
            onFinishExecute.onBefore();
        }
    }

    @Override
    public CommonListResult<Topic> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        // Prices and flags go exactly as the caller gave them, with no checks here. Page and page
        // size come from listRefresh.
        return ((ObteNexApplication) mApplication).getApi().getTradeList(sortord, uid, city_id, pid, cid,
                keyword, is_unsale, is_certify, start_price, end_price, is_soldout, listRefresh.page,
                listRefresh.getAvgpage());
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Topic> result) {
        super.onAfterRefresh(result);
        // A null result after the refresh is reported to the callback as an error.
        if (onFinishExecute == null) return;
        if (result != null) {
            onFinishExecute.onSuccess(result);
        } else {
            onFinishExecute.onError();
        }
    }

    @Override
    protected void onError() {
        if (onFinishExecute != null) {
            onFinishExecute.onError();
        }
    }

    /**
     * onError can come from two paths, a null result in onAfterRefresh or a task failure in
     * onError, so callers should handle both the same way.
     */
    public interface GetTradeListOnCompleteExecute {
        void onBefore();

        void onSuccess(CommonListResult<Topic> result);

        void onError();
    }
}
