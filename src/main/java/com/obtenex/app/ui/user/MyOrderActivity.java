/*
 * Paged list of the user's orders. GetMyOrderListTask receives the list view, the shared
 * RefreshInfo and the adapter, and fills them itself; this class only switches between the list
 * and the empty layout based on the task's callbacks. A load starts on open and on pull down
 * (refresh true), on pull up (refresh false), and when an ORDERLIST_REFRESH broadcast arrives; the
 * receiver is registered in preparedCreate and unregistered in onDestroy. Tapping a row opens that
 * order's detail screen.
 */
package com.obtenex.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.Order;
import com.obtenex.app.task.GetMyOrderListTask;
import com.obtenex.app.ui.adapter.OrderAdapter;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

/**
 *用户订单列表页面
 */
public class MyOrderActivity extends BaseCommonActivity {

    private ImageView btn_back;
    private TextView top_title;
    private View nodata_layout;
    private ImageView iv_icon;
    private TextView tv_nodata_title;

    private PullToRefreshListView listView;
    private OrderAdapter adapter;
    /**
     * One instance shared by every task. refreshData overwrites its refresh flag before each load,
     * so the task reads whichever direction was asked for last.
     */
    private RefreshInfo refreshInfo;

    private String uid;

    // 广播接收器：订单状态的更新刷新
    private BroadcastReceiver mOrderRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in preparedCreate matches only this action, so the check
            // passes for every intent this receiver gets.
            if (intent.getAction().equals("com.obtenex.app.action.ORDERLIST_REFRESH")) {
                refreshData(true);
            }
        }
    };

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_list);
        // Stays registered until onDestroy, so a broadcast sent while another screen is in front
        // still reloads this list.
        registerReceiver(mOrderRefreshReceiver, new IntentFilter("com.obtenex.app.action.ORDERLIST_REFRESH"));
    }

    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_back.setVisibility(View.VISIBLE);
        top_title.setText(R.string.title_user_order);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        nodata_layout = findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);

        // Created before the first refreshData in initData, which depends on both this and the
        // adapter being set.
        refreshInfo = new RefreshInfo();
        adapter = new OrderAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // OnRefreshListener2 reports the two pull directions separately: down reloads from the
        // start, up asks for more.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(false);
            }
        });
        // Adapter items must be Order, and the detail screen is opened with the order id. Row 0
        // is the list's pull header.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header at row 0, position 1 maps to adapter item 0.
                Order order = adapter.getItem(position - 1);
                LinkHelper.showOrderDetail(thisInstance, order.getId(), 1);
            }
        });
    }

    private void refreshData(boolean isRefresh) {
        refreshInfo.refresh = isRefresh;
        // A new task is built on every call, since each load carries the refresh flag and callback
        // set just before it.
        GetMyOrderListTask getMyOrderListTask = new GetMyOrderListTask(thisInstance, listView, refreshInfo,
                adapter);
        getMyOrderListTask.setOnCompleteExecute(new GetMyOrderListTask.MyOrderListOnCompleteExecute() {

            @Override
            public void onFail() {
                // A failed load hides the list even if earlier pages are already shown.
                showNoData();
            }

            @Override
            public void onComplete(CommonListResult<Order> list) {
                // The total from the result, not the size of the page just loaded, decides: 0
                // shows the empty layout and any other value shows the list.
                if (list.getResultTotal() == 0) {
                    showNoData();
                } else {
                    listView.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                }
            }
        });
        getMyOrderListTask.execute();
    }

    @Override
    protected void initData() {
        // uid is stored from the launching intent but is not passed to the list task.
        uid = getIntent().getStringExtra("uid");
        refreshData(true);
    }

    private void showNoData() {
        listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in preparedCreate; the field is never reassigned,
        // so it is never null at this point.
        super.onDestroy();
        if (mOrderRefreshReceiver != null) {
            unregisterReceiver(mOrderRefreshReceiver);
        }
    }
}
