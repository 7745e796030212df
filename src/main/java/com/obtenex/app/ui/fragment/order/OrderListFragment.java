/*
 * Shows a pull-to-refresh list of orders loaded by GetMyOrderListTask, under a header whose back
 * button finishes the activity and whose info button opens a trade help web page. onCreate
 * registers the fragment on the default EventBus and onDestroy unregisters it. In between,
 * initFragment finds the views and builds the adapter and RefreshInfo, setListener wires them, and
 * initData starts the first load. Every load in this class goes through refreshData, which sets
 * isHaveData from the result and then calls retShowData to switch between list and no-data layout.
 */
package com.obtenex.app.ui.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.task.GetMyOrderListTask;
import com.obtenex.app.ui.adapter.OrderAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class OrderListFragment extends BaseListFragment
{

    /**
     * Kept so onDestroy unregisters from the same bus that onCreate registered with.
     */
    private EventBus eventBus;

    /**
     * One RefreshInfo, created in initFragment with avgpage 10, is shared by every load, and
     * refreshData only changes its refresh flag.
     */
    private RefreshInfo refreshInfo;

    private PullToRefreshListView listView;

    private OrderAdapter adapter;

    // top
    protected View top_header;

    protected ImageView btn_back;

    protected ImageView btn_more;

    protected TextView top_title;

    // 缺省页
    protected View nodata_layout;

    private ImageView iv_icon;

    private TextView tv_nodata_title;

    private TextView tv_nodata_remark;

    protected View loading_layout;
    
    protected View nologin_layout;
    
    // 是否有数据
    protected boolean isHaveData = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // 加载根布局
        return inflater
                .inflate(R.layout.topic_listview, null);
    }

    @Override
    protected void initFragment(View view)
    {
        top_header = view.findViewById(R.id.top_header);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_more = (ImageView) view.findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.ic_info);
        btn_more.setVisibility(View.VISIBLE);
        top_title = (TextView) view.findViewById(R.id.top_title);

        listView = (PullToRefreshListView) view
                .findViewById(R.id.topic_listview);

        nologin_layout = view.findViewById(R.id.nologin_layout);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        loading_layout = view.findViewById(R.id.loading_layout);

        // The list stays hidden behind the loading layout until retShowData runs after the first
        // load.
        loading_layout.setVisibility(View.VISIBLE);
        // BOTH enables pull-down and pull-up, which the refresh listener maps to refreshData(true)
        // and refreshData(false).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setVisibility(View.GONE);

        refreshInfo = new RefreshInfo();
        refreshInfo.setAvgpage(10);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData()
    {
        // type is inherited; the adapter gets it here, and each task gets it again in refreshData.
        adapter.setType(type);
        // 请求初始数据
        refreshData(true);
    }

    @Override
    protected void setListener()
    {
        btn_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(thisInstance, "trade_note");
                LinkHelper.launchWebActivity(
                        thisInstance,
                        thisInstance.getResources().getString(
                                R.string.text_trade_help), "trade_note");
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                refreshData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // List positions are one ahead of adapter indexes, so position 0 is ignored, and
                // tapping position 3 opens the order at index 2.
                if (position > 0)
                {
                    Order order = adapter.getItem(position - 1);
                    LinkHelper.showOrderDetail(thisInstance, order.getId(),
                            type);
                }
            }
        });

        nodata_layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Tapping the no-data layout retries: the loading view shows again and a pull-down
                // load starts.
                loading_layout.setVisibility(View.VISIBLE);
                nodata_layout.setVisibility(View.GONE);
                refreshData(true);
            }
        });
    }

    // event 响应
    public void onEvent(OrderEvent event)
    {
        // Only an ORDERLIST_REFRESH action whose position equals this fragment's page_index
        // reloads, so instances with a different page_index ignore the event.
        if (event == null)
        {
            return;
        }

        if ("com.obtenex.app.action.ORDERLIST_REFRESH".equals(event.getAction()))
        {
            if (page_index == event.getPosition())
            {
                refreshData(true);
            }
        }
    }

    /**
     * 初始化刷新数据
     * 
     * @param isDown
     */
    private void refreshData(boolean isDown)
    {
        // isDown is true for the first load, pull-down, retries and events, and false only for
        // pull-up.
        refreshInfo.refresh = isDown;
        GetMyOrderListTask getMyOrderListTask = new GetMyOrderListTask(
                thisInstance, listView, refreshInfo, adapter);
        getMyOrderListTask.setType(type);
        getMyOrderListTask.setFlag(flag);
        getMyOrderListTask.setOnCompleteExecute(new GetMyOrderListTask.MyOrderListOnCompleteExecute()
        {
            @Override
            public void onFail()
            {
            	// 是否显示nodata
                retShowData();
                isHaveData = false;
            }

            @Override
            public void onComplete(CommonListResult<Order> list)
            {
                // A total of 0 marks no data and any other total marks data, whatever the size of
                // the returned list.
                if (list.getResultTotal() == 0)
                {
                    isHaveData = false;
                }
                else
                {
                    isHaveData = true;
                }
            	// 是否显示nodata
                retShowData();
            }
        });
        getMyOrderListTask
                .executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * 是否显示无数据布局
     */
    protected void retShowData()
    {
        // The loading layout is always hidden first, and then exactly one of the list and the
        // no-data layout is made visible.
        loading_layout.setVisibility(View.GONE);
        if (isHaveData)
        {
            listView.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers an onDestroy where onCreate never set the bus.
        if (eventBus != null)
        {
            eventBus.unregister(this);
        }
    }

}
