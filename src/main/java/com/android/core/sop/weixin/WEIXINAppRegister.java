/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API object without an
 * app id and then registers Constants.WEIXIN_APP_ID with WeChat; it reads nothing from the intent.
 */
package com.android.core.sop.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.core.sop.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WEIXINAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Constants.WEIXIN_APP_ID);
    }
}
