/*
 * Fragment base that copies paging and id values from its arguments into fields, then builds the
 * view through four subclass steps in a fixed order. Fields keep their defaults for keys absent
 * from the arguments, and subclasses can read them from createView onward.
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
 * Base fragment: onCreateView reads the arguments, then runs createView, initFragment, initData and
 * setListener in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity thisInstance;

    protected int page = 1;// 页码
    protected int page_index = 0;// 在分页中的位置
    protected int type = 1;// 页面类型
    protected int flag = 0;
    protected String id = "";
    protected String uid = "";
    protected String gid = "";
    protected String pid = "";
    protected String cid = "";
    protected String pub_source = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again in onCreateView, so it also holds the activity the view is built for.
        thisInstance = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisInstance = getActivity();
        Bundle bundle = getArguments();
        // Only the keys present replace the defaults.
        if (bundle != null) {
            // E.g. arguments holding only page 3 give page 3, leave type at 1 and leave the id
            // strings empty.
            page = bundle.getInt("page", page);
            page_index = bundle.getInt("page_index", page_index);
            type = bundle.getInt("type", type);
            flag = bundle.getInt("flag", flag);
            // getString with a default also keeps the default when the key maps to null.
            id = bundle.getString("id", id);
            uid = bundle.getString("uid", uid);
            gid = bundle.getString("gid", gid);
            pid = bundle.getString("pid", pid);
            cid = bundle.getString("cid", cid);
            pub_source = bundle.getString("pub_source", pub_source);
        }
        // Runs after the arguments are read, so every step sees the final values.
        View view = createView(inflater, container, savedInstanceState);
        initFragment(view);
        initData();
        setListener();
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Finds the views. */
    protected abstract void initFragment(View view);

    /** Loads the data. */
    protected abstract void initData();

    protected abstract void setListener();
}
