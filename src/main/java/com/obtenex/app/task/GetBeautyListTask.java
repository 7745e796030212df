/*
 * Loads pages of Beauty items into either a Pinterest-style list view or a plain list view with a
 * footer, handing the view, RefreshInfo and adapter to the list base class. onDoInBackgroup builds
 * the API query from the uid, sortord and keyword fields, which the constructors and setters fill.
 * onAfterRefresh runs the base class's handling first. It then tells the optional callback
 * onComplete for a non-null result or onFail for null, and onError also reports onFail.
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
import com.android.core.view.pinterest.PinterestListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;

/**
 * Pages through Beauty items filtered by uid, sort order and keyword. The page number is read
 * from listRefresh.page, or from the task's own page when it has no RefreshInfo.
 */
public class GetBeautyListTask extends CommonListAsyncTask<Beauty> {
    private BeautyListOnCompleteExecute onCompleteExecute;
    private String uid;
    private int sortord;
    private String keyword;

    public BeautyListOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(BeautyListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    /**
     * With this constructor uid, sortord and keyword start as null, 0 and null until the setters
     * fill them.
     */
    public GetBeautyListTask(Context context) {
        super(context);
    }

    /**
     * All three filters are set here; the view, RefreshInfo and adapter go straight to the base
     * class.
     */
    public GetBeautyListTask(Context context, PinterestListView listView, RefreshInfo listRefresh, BaseListAdapter adapter, String uid, int sortord, String keyword) {
        super(context, listView, listRefresh, adapter);
        this.sortord = sortord;
        this.keyword = keyword;
        this.uid = uid;
        this.sortord = sortord;
    }
    /**
     * Only uid is set here, so sortord stays 0 and keyword stays null unless the setters change
     * them before the task runs.
     */
    public GetBeautyListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo listRefresh, BaseListAdapter adapter, String uid) {
        super(context, listView, footerView, listRefresh, adapter);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The setters take effect on the next onDoInBackgroup call, because the query reads these
     * fields only at that point.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSortord() {
        return sortord;
    }

    public void setSortord(int sortord) {
        this.sortord = sortord;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CommonListResult<Beauty> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
        CommonListResult<Beauty> beautyListResult = null;
        // With a RefreshInfo, the caller's uid and sort order are sent. The other branch sends an
        // empty uid, sort 0 and the task's own page, but keeps the keyword.
        if (listRefresh != null) {
            // uid, sortord and keyword are sent exactly as they stand, so a keyword never set goes
            // out as null.
            beautyListResult = ((ObteNexApplication) mApplication).getApi()
                    .getBeautyList(uid, sortord, keyword, listRefresh.page);
        }else {
            beautyListResult = ((ObteNexApplication) mApplication).getApi()
                    .getBeautyList("", 0,keyword, page);
        }
        if (beautyListResult == null) {
            beautyListResult = null;
        }
        return beautyListResult;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Beauty> v) {
        // Calling super first lets the base class finish its refresh handling before the callback
        // sees the result.
        super.onAfterRefresh(v);
        if (v != null) {
            if (onCompleteExecute != null) onCompleteExecute.onComplete(v);
        } else {
            if (onCompleteExecute != null) onCompleteExecute.onFail();
        }
    }

    /**
     * The base onError is not called here, so failures reach the caller only as onFail, with no
     * exception details.
     */
    @Override
    protected void onError() {
        if (onCompleteExecute != null)
            onCompleteExecute.onFail();
    }

    /**
     * onFail takes no arguments, so a listener cannot tell a null result from a failed request.
     */
    public interface BeautyListOnCompleteExecute {
        public void onComplete(CommonListResult<Beauty> v);

        public void onFail();
    }
}
