/*
 * Posts a status on a new background thread. request picks QQWeiboApiRequest for TYPE_QQ_WEIBO and
 * SinaWeiboApiRequest otherwise, posts through the one WeiboHttpAPi created in the constructor,
 * and reports back through RequestListener. The callbacks therefore run on that worker thread, not
 * on the thread that called request.
 */
package com.android.core.thirdpart.auth;

import android.content.Context;

import com.android.core.thirdpart.auth.qqwb.QQWeiboApiRequest;
import com.android.core.thirdpart.auth.sina.SinaWeiboApiRequest;

import java.io.IOException;

/**
 * 异步请求
 */
public class WeiboAsyncRequest {
    private Thirdpart weibo;
    private WeiboHttpAPi httpApi;

    public WeiboAsyncRequest(Thirdpart weibo, Context context) {
        this.weibo = weibo;
        httpApi = new WeiboHttpAPi(context);
    }

    /**
     * 发布微博
     *
     * @param content String 微博内容
     * @param pic     String 微博图片
     */
    public void request(final Context context, final AppKeyInfo appkeyInfo, final String content, final String pic, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                String resp;
                try {
                    if (appkeyInfo.getType() == Thirdpart.TYPE_QQ_WEIBO) {
                        WeiboApiRequest api = new QQWeiboApiRequest();
                        resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
                    } else if (appkeyInfo.getType() == Thirdpart.TYPE_SINA_WEIBO) {
                        WeiboApiRequest api = new SinaWeiboApiRequest();
                        resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
                    } else {
                        WeiboApiRequest api = new SinaWeiboApiRequest();
                        resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
                    }

                    // Runs only after post returns without throwing; a WeiboException goes to
                    // onError instead, and no other exception type is caught here.
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

    /**
     * request listener
     */
    public interface RequestListener {

        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);
    }


}
