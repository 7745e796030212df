package com.obtenex.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvavia.util.JsonUtil;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.PushInfo;
import com.obtenex.app.util.UIHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the JPush SDK's broadcasts. A custom message holds a PushInfo as JSON: it is shown once
 * per oper_id and refreshes the lists and tab it concerns. An opened notification holds the
 * PushInfo in its extras and opens its target.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            PushInfo pushInfo = JsonUtil.fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), PushInfo.class);
            ObteNexApplication app = (ObteNexApplication) context.getApplicationContext();
            if (pushInfo == null || app.hasPushInfoHistory(String.valueOf(pushInfo.getOper_id()))) {
                return;
            }
            app.addPushInfoHistroy(String.valueOf(pushInfo.getOper_id()));
            UIHelper.showNotification(context, pushInfo);
            UIHelper.sendBroadcast(context, pushInfo);
            context.sendBroadcast(UIHelper.getTabAction(pushInfo));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            UIHelper.openActionTask(context, JsonUtil.fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushInfo.class));
        }
    }
}
