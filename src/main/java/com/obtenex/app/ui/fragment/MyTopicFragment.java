/*
 * Shows a paged list of topics published by the user passed in the "user" argument, with a
 * placeholder panel when there is nothing to show. initData reads that user and starts the first
 * load with refresh true, and tapping the footer row loads again with refresh false.
 * GetTopicListTask receives the list view, footer, adapter and the shared refreshInfo. Its
 * completion callback sets isTopicData and then switches between the list and the placeholder.
 */
package com.obtenex.app.ui.fragment;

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
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;

/**
 * 类描述：我发布的话题列表
 */
public class MyTopicFragment extends BaseListFragment {

    private User curUser;

    private RefreshInfo refreshInfo;
    private TopicAdapter topicAdapter;

    /**
     * Becomes true once any load returns rows, and is set back to false only on failure; a
     * successful but empty load leaves it as it was.
     */
    private boolean isTopicData = false;

    private ImageView iv_icon;
    private View nodata_layout;
    private TextView tv_nodata_title;
    private TextView tv_nodata_remark;

    private ListView topic_listview;
    private ListFooterView footerView;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_listview, null);
    }

    @Override
    protected void initFragment(View view) {
        topic_listview = (ListView) view.findViewById(R.id.topic_listview);

        nodata_layout = view.findViewById(R.id.nodata_layout);
        iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
        tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);

        tv_nodata_title.setText(R.string.text_nodata_mytopic);
        tv_nodata_remark.setText(R.string.text_nodata_mytopic_remark);

        refreshInfo = new RefreshInfo();

        footerView = new ListFooterView(getActivity());

        topicAdapter = new TopicAdapter(getActivity());
        topic_listview.addFooterView(footerView);
        topic_listview.setAdapter(topicAdapter);
        topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击底部加载更多
                if (position == topicAdapter.getCount()) {
                    refreshTopicData(false);
                } else {
                    Topic topic = topicAdapter.getItem(position);
                    LinkHelper.showTopicDetail(getActivity(), topic);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Requires a serializable "user" argument; its id is sent with every request.
        curUser = (User) getArguments().getSerializable("user");
        refreshTopicData(true);
    }

    @Override
    protected void setListener() {
        nodata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void refreshTopicData(final boolean isRefresh) {
        // Rebuilds refreshInfo if it is missing, then records whether this load starts over.
        if (refreshInfo != null) {
            refreshInfo.refresh = isRefresh;
        } else {
            refreshInfo = new RefreshInfo();
            refreshInfo.refresh = isRefresh;
        }
        GetTopicListTask getMyTopicTask = new GetTopicListTask(getActivity(), topic_listview, footerView, refreshInfo, topicAdapter, curUser.getId());
        getMyTopicTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {
            @Override
            public void onComplete(CommonListResult<Topic> list) {
                if (list.getResultData() != null && list.getResultData().size() > 0) {
                    isTopicData = true;
                }
                resetNoDataView();
                if (isRefresh) {
                }
            }

            @Override
            public void onFail() {
                // Failure clears the flag but does not call resetNoDataView, so the visible list
                // or placeholder stays as it was until the next successful load.
                isTopicData = false;
            }
        });
        getMyTopicTask.execute();
    }

    /**
     * Shows either the list or the placeholder, never both, based only on isTopicData.
     */
    private void resetNoDataView() {
        //判断当前界面是否有数据
        if (isTopicData) {
            topic_listview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        } else {
            topic_listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }

}
