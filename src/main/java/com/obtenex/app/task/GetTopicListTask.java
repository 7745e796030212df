/*
 * Fetches one page of topics from the app's API in the task's background step and hands it to the
 * list widget the superclass was given or, in the XRecyclerView constructor, to a caller callback.
 * Each constructor fills a different subset of the filters. The setters must run before the task
 * executes, because onDoInBackgroup reads the fields only then. Filters that are never set are
 * sent to getTopicList as null strings or 0 ints. The page number lives in the shared listRefresh
 * object, which the caller and, for the recycler case, onPreExecute move forward.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.adapter.RecyclerAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.android.core.view.xrecyclerview.XRecyclerView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 * Pages the topics of a group, category, user or city, of one type (0 any), sorted by sortord and
 * matching keyword. Page and page size come from listRefresh.
 */
public class GetTopicListTask extends CommonListAsyncTask<Topic> {

    /**
     * Filter fields; whichever the chosen constructor or setter leaves alone stays null (strings)
     * or 0 (type, sortord) and is sent that way.
     */
    private String gid;
    private String cid;
    private String uid;
    private int type;
    private int sortord;
    private String keyword;
    private String city_id;
    private String source_cate_id;
    /**
     * Optional; when null, results and failures get no extra handling beyond the superclass.
     */
    private TopicListOnCompleteExecute onCompleteExecute;
    /**
     * Set only by the XRecyclerView constructor. Whether it is non-null is what turns on the page
     * counting in onPreExecute and the clearing in onAfterRefresh.
     */
    private RecyclerAdapter recyclerAdapter;

    /**
     * Footer-view list of one user's topics; group, category and the other filters stay unset.
     */
    public GetTopicListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String uid) {
        super(context, listView, footerView, refreshInfo, adapter);
        this.uid = uid;
    }

    public GetTopicListTask(Context context, ListView listView, ListFooterView footerView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String uid, String gid) {
        super(context, listView, footerView, refreshInfo, adapter);
        this.uid = uid;
        this.gid = gid;
    }

    /**
     * Pull-to-refresh list filtered by group, category and user, ordered by sortord.
     */
    public GetTopicListTask(Context context, PullToRefreshListView listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String gid, String cid, String uid, int sortord) {
        super(context, listView, refreshInfo, adapter);
        this.gid = gid;
        this.cid = cid;
        this.uid = uid;
        this.sortord = sortord;
    }

    /**
     * Search variant: adds keyword and city but leaves uid null.
     */
    public GetTopicListTask(Context context, PullToRefreshListView listView, RefreshInfo refreshInfo,
                            BaseListAdapter adapter, String gid, String cid, int sortord, String keyword, String city_id) {
        super(context, listView, refreshInfo, adapter);
        this.gid = gid;
        this.cid = cid;
        this.sortord = sortord;
        this.keyword = keyword;
        this.city_id = city_id;
    }

    /**
     * The recycler view's adapter is filled by the caller in onComplete; here a refresh empties it
     * first and refreshInfo counts the pages (1 on refresh, else the next one).
     */
    public GetTopicListTask(Context context, XRecyclerView recyclerView, RefreshInfo refreshInfo,
                            RecyclerAdapter adapter, String gid, String cid, String uid, int sortord) {
        // The superclass gets only the context, so refreshInfo is assigned to the inherited
        // listRefresh field here instead of being passed up.
        super(context);
        this.listRefresh = refreshInfo;
        this.recyclerAdapter = adapter;
        this.gid = gid;
        this.cid = cid;
        this.uid = uid;
        this.sortord = sortord;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSource_cate_id(String source_cate_id) {
        this.source_cate_id = source_cate_id;
    }

    public void setOnCompleteExecute(TopicListOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    /**
     * Sends the current filter fields with listRefresh.page and getAvgpage() as page size. The
     * three declared exceptions propagate to the superclass.
     */
    @Override
    public CommonListResult<Topic> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        return ((ObteNexApplication) mApplication).getApi().getTopicList(gid, cid, uid, type, sortord,
                keyword, city_id, source_cate_id, listRefresh.page, listRefresh.getAvgpage());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // In the recycler case the page moves before the request: a refresh resets it to 1,
        // otherwise page 2 becomes 3. The other constructors leave listRefresh.page untouched
        // here.
        if (recyclerAdapter != null) {
            listRefresh.page = listRefresh.refresh ? 1 : listRefresh.page + 1;
        }
    }

    @Override
    protected void onAfterRefresh(CommonListResult<Topic> result) {
        // After the superclass step, a successful refresh empties the recycler adapter so the
        // caller's onComplete refills it from page 1. A null result keeps the old rows.
        super.onAfterRefresh(result);
        if (recyclerAdapter != null && result != null && listRefresh.refresh) {
            recyclerAdapter.clear();
        }
        // Without a callback nothing more happens; with one, a null result is reported as onFail.
        if (onCompleteExecute == null) return;
        if (result != null) {
            onCompleteExecute.onComplete(result);
        } else {
            onCompleteExecute.onFail();
        }
    }

    @Override
    protected void onError() {
        if (onCompleteExecute != null) {
            onCompleteExecute.onFail();
        }
    }

    /**
     * Caller callback: onComplete with a non-null page, onFail on a null result or a task error.
     */
    public interface TopicListOnCompleteExecute {
        void onComplete(CommonListResult<Topic> result);

        void onFail();
    }
}
