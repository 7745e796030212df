/*
 * Base for list fragments that copies list parameters from the fragment arguments into protected
 * fields, then builds its view through subclass hooks in a fixed order: createView, initFragment,
 * lazyLoad, setListener. Visibility changes reported through setUserVisibleHint go to onVisible or
 * onInvisible, and onVisible calls lazyLoad again, so the same load hook runs both when the view
 * is created and each time the page becomes visible.
 */
package com.android.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表自动实现懒加载
 */
public abstract class BaseLazyListFragment extends Fragment {
    /**
     * Holds null until onCreateView runs and caches the host activity.
     */
    protected Activity thisInstance;
    protected boolean isPrepared;
    protected boolean isVisible;

    protected String uid = "";
    protected String gid = "";// 家族ID
    protected String bid = "";// 专栏ID
    protected String pid = "";// 专题ID
    protected String cid = "";// 栏目ID
    protected String round = "";
    protected String pub_source = "";
    protected String keyword = "";

    protected int sortord = 0;// 排序
    protected int type = 1;// 页面类型


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it; isVisible mirrors it so subclasses can check
        // visibility inside lazyLoad.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Every visible transition loads again, so lazyLoad may run several times over the fragment's
     * life and should tolerate repeats.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisInstance = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys present in the bundle override the defaults; a missing key keeps the field's
            // current value.
            type = bundle.getInt("type", type);
            gid = bundle.getString("gid", gid);
            pid = bundle.getString("pid", pid);
            cid = bundle.getString("cid", cid);
            uid = bundle.getString("uid", uid);
            bid = bundle.getString("bid", bid);
            sortord = bundle.getInt("sortord", sortord);
            round = bundle.getString("round", round);
            pub_source = bundle.getString("pub_source", pub_source);
            keyword = bundle.getString("keyword", keyword);
        }

        // Order matters: initFragment receives the view createView returned, and lazyLoad runs
        // after initFragment so it can use those views and the argument fields set above.
        View view = createView(inflater, container, savedInstanceState);
        initFragment(view);
        lazyLoad();
        setListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 控件初使化
     */
    protected abstract void initFragment(View view);

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 懒加载数据(子类实现数据懒加载)
     */
    protected abstract void lazyLoad();

    protected abstract void setListener();
}
