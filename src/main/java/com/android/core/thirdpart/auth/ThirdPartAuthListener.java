package com.android.core.thirdpart.auth;

import android.os.Bundle;

import com.android.core.thirdpart.auth.dto.AccessToken;

/**
 * Result callbacks for an authorization: a token on success, an error bundle, or denial.
 */
public interface ThirdPartAuthListener {


    /**
     * 授权成功时的回调.
     *
     * @param values  授权成功时服务器返回的数据
     * @param weibook access_token 的包装类
     */

    public void onComplete(AccessToken weibook, Bundle values);

    /**
     * 授权出现异常时的回调.
     *
     * @param values 错误信息
     */
    public void onAuthException(Bundle values);


    /**
     * 授权被拒绝时的回调
     */
    public void onAccessDenied();

}
