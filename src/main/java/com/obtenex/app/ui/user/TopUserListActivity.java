/*
 * Shows one ranked-user list in a ListView with a footer, loaded page by page through
 * GetTopUserListTask. Each task is handed the list, the footer, the adapter, the shared
 * RefreshInfo and the current type, and reports back through onSuccess or onError.
 * refreshInfo.refresh tells those callbacks whether the request was a full reload or a further
 * page. initData reads the type from the intent and starts the first full load. Tapping the footer
 * loads the next page.
 */
package com.obtenex.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.task.GetTopUserListTask;
import com.obtenex.app.ui.adapter.TopUserAdapter;

import java.util.List;

public class TopUserListActivity extends BaseCommonActivity {

    private int type = 1;
    private ListFooterView footerView;
    private ListView listView;
    private TopUserAdapter adapter;
    private RefreshInfo refreshInfo;
    private View nodata_layout;
    private ImageView iv_icon;
    private TextView tv_nodata_title;
    private TextView tv_nodata_remark;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.listview);
    }


    @Override
    protected void initView() {
        nodata_layout = findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
        tv_nodata_remark = (TextView) findViewById(R.id.tv_nodata_remark);
        listView = (ListView) findViewById(R.id.list_view);

        footerView = new ListFooterView(this);
    }


    @Override
    protected void initData() {
        // Without a "type" extra the type becomes 0, not the field's starting value of 1.
        type = getIntent().getIntExtra("type", 0);

        refreshInfo = new RefreshInfo();
        adapter = new TopUserAdapter(this, type);

        // Added before setAdapter, the footer sits at position adapter.getCount(), which the click
        // listener relies on.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        refreshData(true);
    }

    /**
     * Changes the type sent to later tasks and starts a full reload. The adapter keeps the type it
     * was built with.
     */
    public void refreshData(int type) {
        this.type = type;
        refreshData(true);
    }

    private void showNoData() {
        listView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(R.drawable.bg_icon_user);
        tv_nodata_title.setText(R.string.text_nodata_topuser);
    }

    private void refreshData(boolean refresh) {
        // The task and the callbacks below read this shared flag: true reloads the list from the
        // start, false fetches a further page.
        refreshInfo.refresh = refresh;
        GetTopUserListTask getTopUserListTask = new GetTopUserListTask(this, listView, footerView, refreshInfo, adapter, type);
        getTopUserListTask.setOnFinishExecute(new GetTopUserListTask.GetTopUserListOnCompleteExecute() {
            @Override
            public void onSuccess(List<FriendUser> list) {
                // After a full reload the list takes the place of any empty screen that an earlier
                // failed load showed.
                if (refreshInfo.refresh) {
                    listView.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // Only a failed full refresh shows the empty screen; a failure while loading a
                // further page keeps the list.
                if (refreshInfo.refresh) {
                    showNoData();
                }
            }
        });
        getTopUserListTask.execute();
    }


    @Override
    protected void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits right after the last item: load the next page
                if (adapter.getCount() == position) {
                    // For example, with 20 loaded rows the items are positions 0 to 19, so a tap
                    // on position 20 is the footer.
                    refreshData(false);
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
