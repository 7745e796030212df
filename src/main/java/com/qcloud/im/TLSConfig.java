/*
 * Holds the app id, account type and secret strings that QcloudHelper reads for SDK init and
 * login.
 */
package com.qcloud.im;

public class TLSConfig {
    //需要按照项目的信息进行修改
    public final static String SDK_APPID = "0000000000";
    public final static String ACCOUNT_TYPE = "0000";
    public final static String SDK_APPSECRET = "YOUR_SDK_APPSECRET";
}
