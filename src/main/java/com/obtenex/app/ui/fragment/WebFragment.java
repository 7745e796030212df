/*
 * Hosts a ProgressWebView in a fragment. initFragment finds the view, enables JavaScript and
 * attaches a plain WebViewClient; initData then loads the "url" argument and relies on webView
 * having been set by initFragment.
 */
package com.obtenex.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.android.core.fragment.BaseFragment;
import com.android.core.view.ProgressWebView;
import com.obtenex.app.R;

/**
 * A web page as a tab: the argument "url" is loaded.
 */
public class WebFragment extends BaseFragment {

    private ProgressWebView webView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screens_shell_fragment_web, container, false);
    }

    @Override
    protected void initFragment(View view) {
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links followed from the page load inside this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getArguments() != null ? getArguments().getString("url") : null;
        // Missing arguments, a missing "url" key or an empty url all leave the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void setListener() {
    }
}
