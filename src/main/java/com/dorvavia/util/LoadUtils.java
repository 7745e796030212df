/*
 * Paging helpers for list and grid views that share state through a RefreshInfo. Before a request,
 * an onPreLoading method sets page to 1 for a refresh or advances it for load-more. After data
 * arrives, an on…DataComplete method ends the pull-to-refresh indicator, replaces or appends the
 * adapter's rows, and shows a no-more toast when a load-more returned nothing. The plain ListView
 * variant drives a ListFooterView instead, comparing the result size with getAvgpage and recording
 * the outcome in refreshInfo.hasFooter for the next call.
 */
package com.dorvavia.util;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.core.R;
import com.android.core.adapter.BaseListAdapter;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.android.core.view.PagingListView;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridView;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * List列表加载通用方法
 */
public class LoadUtils {

    /**
     * 初始化ListView的绑定信息，只是按照逻辑处理下数据状态
     */
    public static void onPreLoadingListData(
            RefreshInfo refreshInfo, ListView listView,
            ListFooterView mAdapterFooterView) {

        // A refresh restarts at page 1 and shows the footer with a spinner and loading text. A
        // load-more only advances the page and shows the spinner, e.g. page 3 becomes 4.
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
            if (mAdapterFooterView != null) {
                mAdapterFooterView.setPBVisible();
                mAdapterFooterView.setVisibility(View.VISIBLE);
                mAdapterFooterView.setTextView(R.string.loading);
            }

        } else {
            refreshInfo.page++;
            if (mAdapterFooterView != null) {
                mAdapterFooterView.setPBVisible();
            }
        }

    }

    /**
     * 初始化ListView的绑定信息，只是按照逻辑处理下数据状态
     */
    public static void onPreLoadingListData(RefreshInfo refreshInfo, PagingListView listView) {
        // Same page rule as above, without any footer handling.
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
        } else {
            refreshInfo.page++;
        }
    }

    public static void onPreLoadingGridData(RefreshInfo refreshInfo, PullToRefreshGridView grid, BaseListAdapter baseListAdapter) {
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
            // getShowViewWhileRefreshing is called only on refresh, and its return value is
            // discarded.
            grid.getShowViewWhileRefreshing();
        } else {
            refreshInfo.page++;
        }

    }

    /**
     * 初始化ListView的绑定信息，只是按照逻辑处理下数据状态
     */
    public static void onPreLoadingListData(RefreshInfo refreshInfo, PullToRefreshListView listView, BaseListAdapter baseListAdapter) {

        // Same page rule; the pull-to-refresh list is touched only on refresh.
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
            listView.getShowViewWhileRefreshing();

        } else {
            refreshInfo.page++;
        }

    }

    /**
     * 初始化GridView的绑定信息，只是按照逻辑处理下数据状态
     */
    public static void onPreLoadingListData(RefreshInfo refreshInfo, PullToRefreshGridView listView, BaseListAdapter baseListAdapter) {
        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
            listView.getShowViewWhileRefreshing();
        } else {
            refreshInfo.page++;
        }

    }

    /**
     * 初始化GridViewWithHeader的绑定信息，只是按照逻辑处理下数据状态
     */
    public static void onPreLoadingListData(RefreshInfo refreshInfo, PullToRefreshGridViewWithHeader listView, BaseListAdapter baseListAdapter) {

        if (refreshInfo.refresh) {
            refreshInfo.page = 1;
            listView.getShowViewWhileRefreshing();
        } else {
            refreshInfo.page++;
        }
    }

    /**
     * 列表数据成功后结束刷新并更新适配器数据
     * @param context
     * @param d
     * @param refreshInfo
     * @param adapter
     * @param lv
     */
    public static void onListDataComplete(Context context,
                                          List<?> d,
                                          RefreshInfo refreshInfo, BaseListAdapter adapter,
                                          PullToRefreshListView lv) {
        // The test reduces to d being non-null and non-empty: null and an empty list both go to
        // the else branch.
        if (d != null && (d == null || d.size() != 0)) {
            onLoadComplete(refreshInfo, lv);

            // A refresh clears the adapter first, so page 1 replaces the old rows; a load-more
            // appends after them.
            if (refreshInfo.refresh) {
                adapter.clear();
            }
            adapter.addAll(d);
            adapter.notifyDataSetChanged();
        } else {
            // An empty result still ends the refresh animation. The toast is shown only for
            // load-more, and an empty refresh leaves the adapter's current rows in place.
            lv.onRefreshComplete();

            if (!refreshInfo.refresh) {
                Toast.makeText(context, R.string.nomore_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 列表数据成功后结束刷新并更新适配器数据
     * @param context
     * @param d
     * @param refreshInfo
     * @param adapter
     * @param lv
     */
    public static void onListDataComplete(Context context,
                                          List<?> d,
                                          RefreshInfo refreshInfo, BaseListAdapter adapter,
                                          PullToRefreshGridView lv) {

        // Same handling as the PullToRefreshListView overload.
        if (d != null && (d == null || d.size() != 0)) {
            onLoadComplete(refreshInfo, lv);

            if (refreshInfo.refresh) {
                adapter.clear();
            }
            adapter.addAll(d);
            adapter.notifyDataSetChanged();
        } else {
            lv.onRefreshComplete();

            if (!refreshInfo.refresh) {
                Toast.makeText(context, R.string.nomore_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void onListDataComplete(Context context,
                                          List<?> d,
                                          RefreshInfo refreshInfo, BaseListAdapter adapter,
                                          PullToRefreshGridViewWithHeader lv) {

        // Same handling as the PullToRefreshListView overload.
        if (d != null && (d == null || d.size() != 0)) {
            onLoadComplete(refreshInfo, lv);

            if (refreshInfo.refresh) {
                adapter.clear();
            }
            adapter.addAll(d);
            adapter.notifyDataSetChanged();
        } else {
            lv.onRefreshComplete();

            if (!refreshInfo.refresh) {
                Toast.makeText(context, R.string.nomore_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 列表数据成功后处理footer是否显示
     */
    public static void onListDataComplete(Context context,
                                          List<?> d,
                                          RefreshInfo refreshInfo, BaseListAdapter adapter,
                                          ListView lv, ListFooterView mAdapterFooterView) {

        // The footer is reset to its idle text with the spinner hidden before its visibility is
        // decided, whatever d holds.
        if(mAdapterFooterView != null) {
            mAdapterFooterView.setPBGone();
            mAdapterFooterView.setTextView(R.string.text_more);
        }

        if (d != null && (d == null || d.size() != 0)) {
            // A full page means more may follow. With getAvgpage 10, 10 rows keep the footer
            // visible and set hasFooter, while 7 rows hide it and clear hasFooter.
            if (d.size() >= refreshInfo.getAvgpage()) {
                //这里的意思是list进来了数据，并且长度大于等于需要显示的长度，那么显示加载更多
                if(mAdapterFooterView != null) {
                    mAdapterFooterView.setVisibility(View.VISIBLE);
                }
                refreshInfo.hasFooter = true;

            } else if (d.size() < refreshInfo.getAvgpage()) {
                //这里的意思是不显示更多了，无需就关闭这个footer
                if(mAdapterFooterView != null) {
                    mAdapterFooterView.setVisibility(View.GONE);
                    // GONE plus a negative top padding equal to its height collapses the footer so
                    // it takes no space in the list.
                    mAdapterFooterView.setPadding(0, -mAdapterFooterView.getHeight(), 0, 0);
                }
                refreshInfo.hasFooter = false;

            } else {
                if(mAdapterFooterView != null) {
                    mAdapterFooterView.setVisibility(View.GONE);
                    mAdapterFooterView.setPadding(0, -mAdapterFooterView.getHeight(), 0, 0);
                }
                refreshInfo.hasFooter = false;
            }

            // Unlike the other overloads, this one tolerates a null adapter and then only updates
            // the footer.
            if (adapter != null) {
                if (refreshInfo.refresh) {
                    adapter.clear();
                }
                adapter.addAll(d);
                adapter.notifyDataSetChanged();
            }

            // On a refresh with a full page, the footer is removed and added again so it sits once
            // at the end. Its padding is reset to 0 to undo any collapse from an earlier short
            // page.
            if (refreshInfo.refresh && refreshInfo.hasFooter) {
                if(mAdapterFooterView != null) {
                    lv.removeFooterView(mAdapterFooterView);
                    lv.addFooterView(mAdapterFooterView);
                    mAdapterFooterView.setVisibility(View.VISIBLE);
                    mAdapterFooterView.setPadding(0, 0, 0, 0);
                }
            }

        } else {
            // An empty refresh detaches the footer if one was attached and empties the adapter, so
            // the list shows no rows.
            if (refreshInfo.refresh) {
                if (refreshInfo.hasFooter) {
                    lv.removeFooterView(mAdapterFooterView);
                    if(mAdapterFooterView != null) {
                        mAdapterFooterView.setVisibility(View.GONE);
                        mAdapterFooterView.setPadding(0, -mAdapterFooterView.getHeight(), 0, 0);
                    }
                    refreshInfo.hasFooter = false;
                }
                // Here the adapter is cleared even with no new data, unlike the pull-to-refresh
                // overloads.
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                if(mAdapterFooterView != null) {
                    mAdapterFooterView.setVisibility(View.GONE);
                }
            } else {
                // An empty load-more shows the toast and collapses the footer. page keeps the
                // value onPreLoadingListData gave it, because nothing here steps it back.
                Toast.makeText(context, R.string.nomore_loading, Toast.LENGTH_SHORT).show();
                if(mAdapterFooterView != null) {
                    mAdapterFooterView.setVisibility(View.GONE);
                    mAdapterFooterView.setPadding(0, -mAdapterFooterView.getHeight(), 0, 0);
                }
            }
        }
    }

    public static void onGridDataComplete(Context context,
                                          List<?> d,
                                          RefreshInfo refreshInfo, BaseListAdapter adapter,
                                          PullToRefreshGridView lv) {

        // Same handling as onListDataComplete for PullToRefreshGridView.
        if (d != null && (d == null || d.size() != 0)) {
            onLoadComplete(refreshInfo, lv);

            if (refreshInfo.refresh) {
                adapter.clear();
            }
            adapter.addAll(d);
            adapter.notifyDataSetChanged();
        } else {
            lv.onRefreshComplete();

            if (!refreshInfo.refresh) {
                Toast.makeText(context, R.string.nomore_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both branches call onRefreshComplete, so the result does not depend on refreshInfo.refresh.
     */
    public static void onLoadComplete(RefreshInfo refreshInfo, PullToRefreshListView listView) {
        if (refreshInfo.refresh) {
            listView.onRefreshComplete();
        } else {
            listView.onRefreshComplete();
        }
    }

    public static void onLoadComplete(RefreshInfo refreshInfo, PullToRefreshGridView gridView) {
        if (refreshInfo.refresh) {
            gridView.onRefreshComplete();
        } else {
            gridView.onRefreshComplete();
        }
    }

    public static void onLoadComplete(RefreshInfo refreshInfo, PullToRefreshGridViewWithHeader gridView) {
        if (refreshInfo.refresh) {
            gridView.onRefreshComplete();
        } else {
            gridView.onRefreshComplete();
        }
    }

}
