/*
 * Watches WebView navigation for the configured redirect address. Once that address is hit, the
 * query parameters are parsed into a Bundle, exactly one listener callback (complete, denied or
 * exception) reports the outcome, and page loading stops. A successful token also gets the app
 * secret as its token secret and the openid parameter.
 */
package com.android.core.thirdpart.auth.qq;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.core.thirdpart.auth.AppKeyInfo;
import com.android.core.thirdpart.auth.AuthHandler;
import com.android.core.thirdpart.auth.ThirdPartAuthListener;
import com.android.core.thirdpart.auth.URLUtil;
import com.android.core.thirdpart.auth.dto.AccessToken;

public class QQCommunityAuthHandler extends AuthHandler {
	public QQCommunityAuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
		super(appKeyInfo, weiboAuthListener);
	}

	@Override
	public boolean handleAuth(WebView view, String url) {
		// Stays false for any other address, so only the redirect is reported as handled.
		boolean isOver=false;
		//如果是回调地址
		if(url.startsWith(appKeyInfo.getRedirect_uri())){
			Bundle values = URLUtil.parseUrl(url);
			String error = values.getString("error");
            String error_code = values.getString("error_code");

            // Success needs both keys absent, so a callback carrying only error_code still goes to
            // onAuthException.
            if (error == null && error_code == null) {
            	AccessToken token=new AccessToken(values);
        		token.setTokenSecret(appKeyInfo.getApp_secret());
        		token.setOpenid(values.getString("openid"));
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
