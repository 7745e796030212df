/*
 * HttpAPIAdapter subclass that the Weibo requests post through; it adds only a Context constructor
 * and reports no new app version by returning null.
 */
package com.android.core.thirdpart.auth;

import android.content.Context;

import com.android.core.bean.VersionInfo;
import com.android.core.http.HttpAPIAdapter;

/**
 * 认证用的api
 * 微博的的post,get等访问接口，返回JSON数据，Service层定义各种微博的接口api
 */
public class WeiboHttpAPi extends HttpAPIAdapter {

    public WeiboHttpAPi(Context context) {
        super(context);
    }

    @Override
    public VersionInfo getAppNewVersion() {
        return null;
    }
}
