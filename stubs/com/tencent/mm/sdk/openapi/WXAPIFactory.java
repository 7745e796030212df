// Stand-in for the WeChat SDK's WXAPIFactory (SDK not served here): its api reports WeChat not
// installed, so registering and sending answer false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
