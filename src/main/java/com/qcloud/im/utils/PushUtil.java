/*
 * Posts a system notification for an incoming group or one-to-one message while the app is in the
 * background. The title is the group name or the sender's display name. The body is a short text
 * derived from the message's first element. Every notification uses the same id, so each new one
 * replaces the previous one. A static counter, shown as the notification number, keeps growing
 * until resetPushNum sets it back to zero.
 */
package com.qcloud.im.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.qcloud.im.R;
import com.obtenex.timchat.utils.Foreground;
import com.qcloud.im.c2c.CacheService;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.Random;

public class PushUtil {
    //消息通知id
    private static final int pushId = 1;
    //消息通知数目统计
    private static int pushNum = 0;

    public static void PushNotify(TIMMessage lastMsg, Context context, Class<?> cls){
        // Nothing is posted for a null message or while the app is in the foreground.
        if (lastMsg != null && !Foreground.get().isForeground()) {
            TIMConversationType type = lastMsg.getConversation().getType();
            // Other conversation types produce no notification.
            if (type == TIMConversationType.Group || type == TIMConversationType.C2C){
                String senderStr = "";
                switch (type){
                    case Group:
                        // The peer id is looked up in CacheService's group map, and the title is
                        // that entry's name.
                        senderStr = CacheService.getGroupID2Info().get(lastMsg.getConversation().getPeer()).getName();
                        break;
                    case C2C:
                        senderStr = CacheService.getDisplayName(lastMsg.getConversation().getPeer());
                        break;
                }
                String contentStr;
                // Only the first element decides the body. Text shows its content, image and sound
                // show fixed labels, and anything else shows a generic line.
                switch (lastMsg.getElement(0).getType()){
                    case Text:
                        TIMTextElem e = (TIMTextElem) lastMsg.getElement(0);
                        contentStr = e.getText();
                        break;
                    case Image:
                        contentStr = "[图片]";
                        break;
                    case Sound:
                        contentStr = "[语音]";
                        break;
                    default:
                        contentStr = "一条新消息";
                        break;
                }

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                Intent notificationIntent = new Intent(context, cls);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passes tab=2 to the activity started from the notification.
                notificationIntent.putExtra("tab", 2);
                // A random request code makes each PendingIntent distinct rather than matching an
                // earlier one built from an equal Intent.
                PendingIntent intent = PendingIntent.getActivity(context, new Random().nextInt() , notificationIntent, 0);

                mBuilder.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(intent)
                        .setNumber(++pushNum)//显示数量
                        .setTicker(senderStr + ":" + contentStr)//通知首次出现在通知栏，带上升动画效果的
                        .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                        .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                        .setSmallIcon(R.drawable.ic_notification);//设置通知小ICON

                Notification notify = mBuilder.build();
                // Auto-cancel removes the notification once the user taps it.
                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(pushId, notify);

            }
        }
    }

    public static void resetPushNum(){
        pushNum = 0;
    }
}
