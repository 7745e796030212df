/*
 * The single posting contract that the Sina and QQ implementations share, used for both text
 * updates and picture uploads.
 */
package com.android.core.thirdpart.auth;

public interface WeiboApiRequest {

    /**
     * 此处不论是更新还是上传都用这个API，方便直接实现
     */
    public String post(WeiboHttpAPi httpclient, Thirdpart weibo, AppKeyInfo appkeyInfo, String uri, String file, WeiboAsyncRequest.RequestListener listener) throws WeiboException;
}
