/*
 * Completes the WebView authorization flow for this provider. A URL starting with the redirect
 * address is parsed into a Bundle, one listener callback reports the outcome, and loading is
 * stopped, while every other URL returns false untouched. The success path stores the app secret
 * and the openid parameter on the new token.
 */
package com.android.core.thirdpart.auth.qqwb;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.core.thirdpart.auth.AppKeyInfo;
import com.android.core.thirdpart.auth.AuthHandler;
import com.android.core.thirdpart.auth.ThirdPartAuthListener;
import com.android.core.thirdpart.auth.URLUtil;
import com.android.core.thirdpart.auth.dto.AccessToken;

public class QQAuthHandler extends AuthHandler {
	public QQAuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
		super(appKeyInfo, weiboAuthListener);
	}

	@Override
	public boolean handleAuth(WebView view, String url) {
		boolean isOver=false;
		//如果是回调地址
		if(url.startsWith(appKeyInfo.getRedirect_uri())){
			Bundle values = URLUtil.parseUrl(url);
			String error = values.getString("error");
            String error_code = values.getString("error_code");

            if (error == null && error_code == null) {
            	AccessToken token=new AccessToken(values);
        		token.setTokenSecret(appKeyInfo.getApp_secret());
        		token.setOpenid(values.getString("openid"));
                weiboAuthListener.onComplete(token, values);
            } else if ("access_denied".equals(error)) {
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
