/*
 * Central registry for Sina Weibo, QQ Weibo and QQ login. It holds the endpoint urls for each
 * platform and the current AppKeyInfo, and it stores one AccessToken per platform type in the
 * private "weibo" shared preferences. A single lazily created instance is shared, and bind,
 * isBind, getAccessToken and unBind all address a token by KEY_PREFIX plus the type number.
 */
package com.android.core.thirdpart.auth;

import android.content.Context;
import android.text.TextUtils;

import com.android.core.thirdpart.auth.dto.AccessToken;
import com.android.core.util.store.SharedPreferenceException;
import com.android.core.util.store.SharedPreferencesUtil;

/**
 * 第三方分享api接口，注意新浪微博和QQ微博的封装不一样，因此要对这两
 * 种进行封装
 */
public class Thirdpart {
    public static final int TYPE_SINA_WEIBO = 0X01;
    public static final int TYPE_QQ_WEIBO = 0X02;
    public static final int TYPE_QQ_COMMUNITY_LOGIN = 0X03;
    public static final int TYPE_SINA_LOGIN = 0X04;
    public static final String ACTION_THIRDPART_TYPE = "ACTION_THIRDPART_TYPE";


    // sina weibo
    public static String SINA_URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
    public static String SINA_SERVER = "https://api.weibo.com/2/";
    public static String SINA_UPLOAD_URL = SINA_SERVER + "statuses/upload.json"; // 发布图文微博
    public static String SINA_UPDATE_URL = SINA_SERVER + "statuses/update.json";// 发布一条微博信息

    // qq weibo
    public static String QQ_URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
    public static String QQ_UPLOAD_URL = "https://open.t.qq.com/api/t/add_pic"; // 发布图文微博
    public static String QQ_UPDATE_URL = "https://open.t.qq.com/api/t/add";// 发布一条微博信息


    private AppKeyInfo appKeyInfo;
    private SharedPreferencesUtil sharedPrefUtil;
    /**
     * Prefix of each token's preference key; for example TYPE_QQ_WEIBO, which is 2, becomes
     * "ACCESS_TOKEN_2".
     */
    private String KEY_PREFIX = "ACCESS_TOKEN_";
    private static Thirdpart instance;


    private Thirdpart(Context context) {
        this.sharedPrefUtil = new SharedPreferencesUtil(context.getSharedPreferences("weibo", Context.MODE_PRIVATE));
    }

    /**
     * Only the Context passed on the first call opens the preferences; contexts passed on later
     * calls are ignored.
     */
    public static Thirdpart getInstace(Context context) {
        if (instance == null) {
            instance = new Thirdpart(context);
        }
        return instance;
    }

    public AppKeyInfo getAppKeyInfo() {
        return appKeyInfo;
    }

    public void setAppKeyInfo(AppKeyInfo appkeyInfo) {
        this.appKeyInfo = appkeyInfo;
    }


    /**
     * 设置授权url： 腾讯登录
     */
    private static String QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = "https://graph.qq.com/oauth2.0/authorize";

    public void setQQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url(String qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) {
        // An empty or null argument keeps the current url. Because the field is static, a change
        // applies to every later getAuthUrl call for TYPE_QQ_COMMUNITY_LOGIN.
        QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = TextUtils.isEmpty(qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url : qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url;
    }

    public boolean isBind(int type) {
        AccessToken accessToken = null;
        try {
            accessToken = sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
        } catch (SharedPreferenceException e) {
            e.printStackTrace();
        }
        // A read failure is printed and treated as not bound; a stored token whose session is not
        // valid also counts as not bound.
        return accessToken != null && accessToken.isSessionValid();
    }

    public void unBind(int type) {
        this.sharedPrefUtil.clean(KEY_PREFIX + type);
    }

    public void bind(int type, AccessToken accessToken) {
        this.sharedPrefUtil.putObject(KEY_PREFIX + type, accessToken);
    }

    public String getAuthUrl(int type) {
        // Types it does not match, TYPE_SINA_LOGIN among them, fall back to the Sina authorize
        // url.
        return type == TYPE_SINA_WEIBO ? SINA_URL_OAUTH2_ACCESS_AUTHORIZE : (type == TYPE_QQ_WEIBO ? QQ_URL_OAUTH2_ACCESS_AUTHORIZE : (type == TYPE_QQ_COMMUNITY_LOGIN ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url
                : SINA_URL_OAUTH2_ACCESS_AUTHORIZE));
    }


    public String getUploadUrl(int type) {
        // Only TYPE_QQ_WEIBO gets the QQ url; every other type gets Sina's, and getUpdateUrl below
        // follows the same rule.
        return type == TYPE_SINA_WEIBO ? SINA_UPLOAD_URL : (type == TYPE_QQ_WEIBO ? QQ_UPLOAD_URL : SINA_UPLOAD_URL);
    }

    public String getUpdateUrl(int type) {
        return type == TYPE_SINA_WEIBO ? SINA_UPDATE_URL : (type == TYPE_QQ_WEIBO ? QQ_UPDATE_URL : SINA_UPDATE_URL);
    }


    public AccessToken getAccessToken(int type) {
        AccessToken accessToken = null;
        try {
            accessToken = sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
        } catch (SharedPreferenceException e) {
            e.printStackTrace();
        }
        // Returns null when nothing is stored or the read fails; unlike isBind, it does not check
        // whether the session is still valid.
        return accessToken;
    }
}
