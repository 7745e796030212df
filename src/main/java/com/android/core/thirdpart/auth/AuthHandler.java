/*
 * Base class for per-platform OAuth handlers: it keeps the app credentials and the listener to
 * notify, and subclasses implement handleAuth to inspect each url the authorization WebView loads.
 */
package com.android.core.thirdpart.auth;

import android.webkit.WebView;

public abstract class AuthHandler {

    protected AppKeyInfo appKeyInfo;
    protected ThirdPartAuthListener weiboAuthListener;

    public AuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
        this.appKeyInfo = appKeyInfo;
        this.weiboAuthListener = weiboAuthListener;
    }

    public AppKeyInfo getAppKeyInfo() {
        return appKeyInfo;
    }

    public void setAppKeyInfo(AppKeyInfo appKeyInfo) {
        this.appKeyInfo = appKeyInfo;
    }


    /**
     * 处理授权页面加载的 url
     */
    public abstract boolean handleAuth(WebView view, String url);
}
