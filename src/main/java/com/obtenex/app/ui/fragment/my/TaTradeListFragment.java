/*
 * Lists the trade topics of the user whose id comes in the fragment's uid argument, under a
 * visible header with its own title. refreshTopicData passes the inherited sortord, pid and cid
 * plus that uid to GetTradeListTask. It then chooses between list and no-data view from the
 * result's total count, not from the size of the returned list.
 */
package com.obtenex.app.ui.fragment.my;

import android.view.View;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTradeListTask;
import com.obtenex.app.ui.fragment.topic.TopicListFragment;

public class TaTradeListFragment extends TopicListFragment
{

    @Override
    protected void initFragment(View view)
    {
        super.initFragment(view);
        
        top_header.setVisibility(View.VISIBLE);

        top_title.setText(R.string.title_user_tagoods);
    }
    
    @Override
    protected void initData()
    {
        // The argument uid and type 5 are applied only when someone is logged in. Otherwise both
        // keep their inherited values, and without arguments uid stays unchanged.
        if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null)
        {

            type = 5;
            if (getArguments() != null){
                uid = getArguments().getString("uid");
            }
        }
        
        super.initData();
    }

    @Override
    public void refreshTopicData(boolean isDown)
    {
        if (refreshInfo != null)
        {
            refreshInfo.refresh = isDown;
        }
        else
        {
            refreshInfo = new RefreshInfo();
            refreshInfo.refresh = isDown;
        }
        GetTradeListTask getTradeTask = new GetTradeListTask(getActivity(),
                topic_listview, refreshInfo, topicAdapter,
                sortord,
                uid,
                "",
                pid,
                cid,
                "");
        getTradeTask.setOnFinishExecute(new GetTradeListTask.GetTradeListOnCompleteExecute()
        {
            @Override
            public void onSuccess(CommonListResult<Topic> list)
            {
            	// Emptiness is judged from getResultTotal(), so a page with no rows still counts
            	// as data if the total is above zero. The no-data view is reset after every load,
            	// pull-down or pull-up.
            	if(list.getResultTotal()>0){
                    isTopicData = true;
                } else{
                    isTopicData = false;
                }
                resetNoDataView();
            }

            @Override
            public void onError()
            {
                isTopicData = false;
                resetNoDataView();
            }

			@Override
			public void onBefore() {
				
			}

        });
        getTradeTask.execute();
    }

}
