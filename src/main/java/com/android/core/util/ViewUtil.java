package com.android.core.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.adapter.PagingBaseAdapter;
import com.android.core.view.ListFooterView;
import com.android.core.view.PagingListView;
import com.android.core.view.pinterest.PinterestListView;

import java.util.List;

/**
 * Paging of the waterfall and paging lists, and view measures.
 */
public class ViewUtil {

    public static int dip2pix(DisplayMetrics metrics, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

    /**
     * Height of all rows of the list plus its dividers, e.g. for a popup that shows the whole list.
     */
    public static int setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /** A refresh loads page 1, a load-more the next page. */
    public static void onPreLoadingListData(RefreshInfo refreshInfo, PinterestListView listView, BaseListAdapter adapter) {
        nextPage(refreshInfo);
    }

    public static void onPreLoadingListData(RefreshInfo refreshInfo, PagingListView listView) {
        nextPage(refreshInfo);
    }

    private static void nextPage(RefreshInfo refreshInfo) {
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
        } else {
            refreshInfo.page++;
        }
    }

    /**
     * Ends the waterfall list's refresh or load-more; its screens put the page into their adapter
     * themselves. Loading more stays on while the list will hold fewer than total items.
     */
    public static void onListDataComplete(Context context, int total, List<?> data, RefreshInfo refreshInfo,
                                          BaseListAdapter adapter, PinterestListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (adapter != null) {
            listView.setPullLoadEnable((refreshInfo.refresh ? 0 : adapter.getCount()) + data.size() < total);
        }
    }

    /**
     * Puts a loaded page into the paging list; it asks for further pages while the list holds fewer
     * than total items.
     */
    public static void onPagingListDataComplete(Context context, int total, List<?> data, RefreshInfo refreshInfo,
                                                PagingBaseAdapter adapter, PagingListView listView,
                                                ListFooterView footerView) {
        if (refreshInfo.refresh) {
            adapter.removeAllItems();
        }
        boolean hasMore = adapter.getCount() + data.size() < total;
        listView.onFinishLoading(hasMore, data);
        if (footerView != null) {
            footerView.setPBGone();
            footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
    }
}
