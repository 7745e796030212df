/*
 * Builds the "my topics" pager on the base view-pager fragment, with one tab for topics the user
 * published and one for topics the user joined, both keyed by the inherited type and uid. It
 * inflates the same layout as the auction counterpart, and its lifecycle overrides only call the
 * base class.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.my.MyJoinTopicListFragment;
import com.obtenex.app.ui.fragment.my.MyTopicListFragment;

public class UserTopicViewPagerFragment extends BaseViewPagerFragment {

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Tab position follows call order, so the published list is page 0 and the joined list
        // page 1; each call builds a fresh Bundle.
        adapter.addTab(getActivity().getResources().getString(R.string.use_my_publish), "my_topic_publish", MyTopicListFragment.class, getBundle(type, uid));
        adapter.addTab(getActivity().getResources().getString(R.string.use_my_join), "my_topic_join", MyJoinTopicListFragment.class, getBundle(type, uid));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewpage_mypublish_fragment, null);
    }

    private Bundle getBundle(int type, String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("uid", uid);
        return bundle;
    }

    @Override
    protected void initFragment(View view) {
        super.initFragment(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
