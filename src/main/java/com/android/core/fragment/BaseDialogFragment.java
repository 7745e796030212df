/*
 * Dialog fragment base that fixes the setup order of its view: subclasses create it, find its
 * children, load data and attach listeners.
 */
package com.android.core.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base dialog fragment: onCreateView runs createView, initFragment, initData and setListener in
 * that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // initData runs before setListener, so listeners are not yet attached while the data
        // loads.
        initFragment(view);
        initData();
        setListener();
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initFragment(View view);

    protected abstract void initData();

    protected abstract void setListener();
}
