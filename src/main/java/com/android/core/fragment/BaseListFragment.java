/*
 * Base for list fragments that copies paging, filter and search parameters from the fragment
 * arguments into protected fields, then builds the view through subclass hooks. onCreate caches
 * the host activity; onCreateView fills the fields, then calls createView, initFragment, initData
 * and setListener in that order, so each later hook can rely on the fields and on the views set up
 * by earlier ones.
 */
package com.android.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView自动实现懒加载
 */
public abstract class BaseListFragment extends Fragment {
    protected Activity thisInstance;// activity实例

    protected int page_index = 0;// 距离某个id之前的的参数
    protected String id = "";
    protected String uid = "";// 用户id，查询所属频道
    protected String gid = "";// 家族ID
    protected String bid = "";// 专栏ID
    protected String pid = "";// 专题ID
    protected String cid = "";// 栏目ID
    protected String round = "";// 0 主界面，1 分类界面
    protected String round_text = "";// 菜单名字
    protected String pub_source = "";// 频道id，搜索需求
    protected String keyword = "";// 关键词,搜索需求


    protected int flag = 0;// 是否需要列表重新请求数据
    protected int sortord = 0;// 排序
    protected int type = 1;// 页面类型
    /**
     * Copied from the arguments like the other fields; this class does not branch on it or on
     * flag, so subclasses decide what they change.
     */
    protected boolean isLazyLoad = true;// 列表是否需要实现懒加载

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before onCreateView, so initFragment and initData can use it.
        thisInstance = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Keys present in the bundle override the defaults; a missing key keeps the field's
        // current value.
        if (bundle != null) {
            // Example: arguments holding only type = 2 set type to 2 and leave page_index at 0, id
            // at "" and isLazyLoad true.
            page_index = bundle.getInt("page_index", page_index);
            type = bundle.getInt("type", type);
            flag = bundle.getInt("flag", flag);
            id = bundle.getString("id", id);
            gid = bundle.getString("gid", gid);
            pid = bundle.getString("pid", pid);
            cid = bundle.getString("cid", cid);
            uid = bundle.getString("uid", uid);
            bid = bundle.getString("bid", bid);
            sortord = bundle.getInt("sortord", sortord);
            round = bundle.getString("round", round);
            round_text = bundle.getString("round_text", round_text);
            pub_source = bundle.getString("pub_source", pub_source);
            keyword = bundle.getString("keyword", keyword);
            isLazyLoad = bundle.getBoolean("isLazyLoad", isLazyLoad);
        }

        View view = createView(inflater, container, savedInstanceState);
        initFragment(view);
        // Runs after initFragment so the data load can fill the views it created; setListener
        // comes last, after initData returns.
        initData();
        setListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state; the fields are read again from the arguments whenever
        // the view is recreated.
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

    protected abstract void setListener();
}
