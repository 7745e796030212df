/*
 * Checks that a JPush custom-message broadcast sent to the app's own package becomes a
 * notification with the message's oper_id as its id. It also checks that tapping the notification
 * opens the screen its relevant_type names, and that the same push sent twice is shown only once.
 */
package com.obtenex.app.helper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push broadcast as the JPush SDK sends it, reaching the receiver that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void pushMessageShowsItsTopicOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON extra carries oper_id 7, later read as notification id 7, and relevant_id "42",
        // expected back as the "tid" extra of the opened screen.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"oper_id\":7,\"type\":1,\"title\":\"New bid\","
                        + "\"content\":\"On your topic\",\"relevant_type\":\"topic\",\"relevant_id\":\"42\"}");
        app.sendBroadcast(push);
        // The broadcast is only delivered once the main looper runs, so without idling,
        // getNotification(7) would find nothing.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.obtenex.app.ui.topic.TopicDetailActivity", opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("tid"));

        // the same push again is skipped
        manager.cancelAll();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // cancelAll emptied the shadow's list first, so a count of 0 here shows the second push
        // posted nothing.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void chatPushOpensTheMessagesTab() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"oper_id\":8,\"type\":1,\"title\":\"New message\",\"relevant_type\":\"message\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(manager).getNotification(8).contentIntent).getSavedIntent();
        // The intent is resolved through the package manager rather than read from a component.
        assertEquals("com.obtenex.app.ui.MainActivity", app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);
        assertEquals(1, opens.getIntExtra("tab", -1));
    }
}
