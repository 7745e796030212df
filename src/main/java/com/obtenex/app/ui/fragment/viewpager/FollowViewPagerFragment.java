/*
 * Sets up two tabs over the same uid, which is inherited from the base class: MyFollowFragment for
 * the follow list and MyFansFragment for the fans list. Each tab gets its own bundle holding uid
 * and an isFans flag. initFragment runs the base setup and then shows the inherited back button.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.my.MyFansFragment;
import com.obtenex.app.ui.fragment.my.MyFollowFragment;

/**
 * The users uid follows and the users following uid, in two tabs.
 */
public class FollowViewPagerFragment extends BaseViewPagerFragment {

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Tabs appear in the order they are added here; "user_follow" and "user_fans" are the tags
        // the adapter receives with each tab.
        adapter.addTab(getActivity().getResources().getString(R.string.title_follow), "user_follow", MyFollowFragment.class, getBundle(false));
        adapter.addTab(getActivity().getResources().getString(R.string.title_fans), "user_fans", MyFansFragment.class, getBundle(true));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewpage_myfollow_fragment, null);
    }

    /**
     * Each call builds a new Bundle, so the two tabs never share one argument object; uid is read
     * at the moment the tabs are set up.
     */
    private Bundle getBundle(boolean isFans) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putBoolean("isFans", isFans);
        return bundle;
    }

    @Override
    protected void initFragment(View view) {
        super.initFragment(view);
        btn_back.setVisibility(View.VISIBLE);
    }
}
