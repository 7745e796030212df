/*
 * Recognizes the redirect address during WebView authorization, turns its parameters into a
 * Bundle, and reports one outcome to the listener before stopping the load. A successful result
 * becomes an AccessToken that holds the app secret as its token secret and the uid parameter
 * rather than an openid.
 */
package com.android.core.thirdpart.auth.sina;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.core.thirdpart.auth.AppKeyInfo;
import com.android.core.thirdpart.auth.AuthHandler;
import com.android.core.thirdpart.auth.ThirdPartAuthListener;
import com.android.core.thirdpart.auth.URLUtil;
import com.android.core.thirdpart.auth.dto.AccessToken;

public class SinaAuthHandler extends AuthHandler {
	public SinaAuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
		super(appKeyInfo, weiboAuthListener);
	}

	@Override
	public boolean handleAuth(WebView view, String url) {
		// Returns true only after a callback has been made, and false for any other URL.
		boolean isOver=false;
		//如果是回调地址
		if(url.startsWith(appKeyInfo.getRedirect_uri())){
			Bundle values = URLUtil.parseUrl(url);
			String error = values.getString("error");
            String error_code = values.getString("error_code");

            if (error == null && error_code == null) {
            	AccessToken token=new AccessToken(values);
        		token.setTokenSecret(appKeyInfo.getApp_secret());
        		token.setUid(values.getString("uid"));
                weiboAuthListener.onComplete(token, values);
            } else if ("access_denied".equals(error)) {
                // 用户或授权服务器拒绝授予数据访问权限
            	weiboAuthListener.onAccessDenied();
            } else {
            	weiboAuthListener.onAuthException(values);
            }
			view.stopLoading();
			isOver=true;
		}
		return isOver;
	}
}
