/*
 * Pair of callbacks a caller implements to be told when a page starts and when it finishes
 * loading.
 */
package com.android.core.thirdpart.auth;

public interface PageLoadingListener {

    /**
     * 页面开始加载
     */
    void onPageStarted();

    /**
     * 页面加载完毕
     */
    void onPageFinished();
}
