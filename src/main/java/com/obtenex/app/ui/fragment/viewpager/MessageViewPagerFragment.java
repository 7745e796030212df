/*
 * Shows a two-page pager: conversations first, then comments, each tab created with no arguments.
 * It keeps the base initFragment, leaves initData and setListener empty, and lowers the offscreen
 * page limit.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.message.MyCommentListFragment;
import com.obtenex.app.ui.fragment.message.MyConversationFragment;

/**
 * 会话和@ 切换
 */
public class MessageViewPagerFragment extends BaseViewPagerFragment {
    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.title_my_message), "my_message", MyConversationFragment.class, null);
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.title_my_comment), "my_comment", MyCommentListFragment.class, null);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View innerView = layoutInflater.inflate(R.layout.message_viewpage_fragment, null);
        return innerView;
    }


    @Override
    protected void initFragment(View view) {
        super.initFragment(view);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }


    @Override
    protected void setScreenPageLimit() {
        // The support ViewPager raises any limit below 1 to 1, so one neighbouring page still
        // stays alive.
        mViewPager.setOffscreenPageLimit(0);

    }
}
