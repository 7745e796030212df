/*
 * Reacts to topic events for a topic list whose first load happens in initData only when
 * isLazyLoad is set. Update events change one item's favourite flag in place. Refresh and publish
 * events reload from the first page. The lazy refresh event reloads only when its position matches
 * this list's page_index.
 */
package com.obtenex.app.ui.fragment.lazy;

import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;
import com.dorvavia.util.LogUtils;

/**
 * 延迟加载
 */
public class LazyTopicListFragment extends TopicListFragment {

    @Override
    public void onEvent(TopicEvent event) {
        if (event != null) {
            if ("com.obtenex.app.action.TOPICLIST_UPDATE".equals(event.getAction())) {
                Topic topic = topicAdapter.getItem(event.getPosition());
                topic.setIs_fav(event.is_fav() ? 1 : 0);
                topicAdapter.notifyDataSetChanged();

            } else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
                refreshTopicData(true);

            } else if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
                refreshTopicData(true);
            } else if ("com.obtenex.app.action.TOPICLIST_LAZY_REFRESH".equals(event.getAction())) {
                LogUtils.d("TopicEvent,page_index:"+page_index + ",:" +event.getPosition());
                // 筛选当前刷新的列表
                if(page_index == event.getPosition()){
                    refreshTopicData(true);
                }
            }
        }
    }

    //***************************************
    // 子类实现
    //***************************************

    @Override
    protected void initData() {
        if(isLazyLoad) {
            refreshTopicData(true);
        }
    }

}
