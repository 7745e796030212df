package com.android.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.R;
import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.FirstEvent;
import com.dorvavia.view.sliding.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

/**
 * A page of tabs: the layout holds a ViewPager (view_pager), optionally a tab strip
 * (pager_tabstrip) and a head (btn_back, top_title). initFragment builds the tabs adapter and fills
 * it through onSetupTabAdapter. The fragment is on the EventBus while it lives.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected PagerSlidingTabStrip mTabStrip;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected EventBus eventBus;
    protected ImageView btn_back;
    protected TextView top_title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /** Keeps the fragment a valid EventBus subscriber. */
    public void onEvent(FirstEvent event) {
    }

    /** Adds the tabs. */
    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

    @Override
    protected void initFragment(View view) {
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        top_title = (TextView) view.findViewById(R.id.top_title);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        onSetupTabAdapter(mTabsAdapter);
        setScreenPageLimit();
    }

    /** Keeps every tab's page alive, so switching tabs does not reload them. */
    protected void setScreenPageLimit() {
        if (mTabsAdapter.getCount() > 1) {
            mViewPager.setOffscreenPageLimit(mTabsAdapter.getCount());
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }
}
