/*
 * Fetches a list of Advert items for an ad position, optionally narrowed by gid and limited by
 * count, and tells an optional listener whether any came back. onDoInBackgroup unwraps the list
 * from the API's CommonListResult and returns null when the whole result is null. onAfterRefresh
 * first lets the base list task process the list, then calls onComplete for a non-empty list and
 * onFail for a null or empty one. The constructors differ only in which of gid, count and the list
 * views they set.
 */
package com.obtenex.app.task;

import android.content.Context;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Advert;

import java.util.List;

public class GetAdvertTask extends BaseListAsyncTask<Advert> {

    private String gid;
    private int position_id;
    /**
     * Defaults to 1, so constructors that omit count ask for a single advert.
     */
    private int count = 1;

    private GetAdvertOnCompleteExecute onCompleteExecute;

    public GetAdvertOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetAdvertOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    public GetAdvertTask(Context context, int position_id) {
        super(context);
        this.position_id = position_id;
    }

    public GetAdvertTask(Context context, int position_id, int count) {
        super(context);
        this.position_id = position_id;
        this.count = count;
    }

    /**
     * Only this constructor sets gid. In the others it stays null and is passed to getAdvertList
     * as null.
     */
    public GetAdvertTask(Context context, int position_id, String gid, int count) {
        super(context);
        this.position_id = position_id;
        this.gid = gid;
        this.count = count;
    }

    public GetAdvertTask(Context context, ListView dataListView,
                         ListFooterView listFooterView, RefreshInfo listRefresh,
                         BaseListAdapter dataAdapter, int position_id, int count) {
        super(context, dataListView, null, listRefresh,
                dataAdapter);
        this.position_id = position_id;
        this.count = count;
    }

    @Override
    public List<Advert> onDoInBackgroup()
            throws NetworkUnavailableException, HtppApiException,
            HttpParseException {
        CommonListResult<Advert> advertListResult = ((ObteNexApplication) mApplication)
                .getApi().getAdvertList(position_id, gid, count);
        return advertListResult != null ? advertListResult
                .getResultData() : null;
    }

    @Override
    protected void onAfterRefresh(List<Advert> v) {
        // super.onAfterRefresh runs first, so whatever it does with the list happens before
        // onComplete or onFail is called.
        super.onAfterRefresh(v);
        if (v != null && v.size() > 0) {
            if (onCompleteExecute != null) {
                onCompleteExecute.onComplete(v);
            }
        } else if (onCompleteExecute != null) {
            onCompleteExecute.onFail();
        }
    }

    public interface GetAdvertOnCompleteExecute {
        void onComplete(List<Advert> v);

        void onFail();
    }
}
