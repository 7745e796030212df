/*
 * Checks BaseCommonActivity behaviour through a BaseMenuActivity subclass that records its
 * template hooks. Creation must call preparedCreate, initView, setListener and initData in that
 * order, with mApplication and thisInstance already set. Back must be consumed once destruction is
 * allowed, and a logged-out broadcast must finish a live screen.
 */
package com.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.core.CoreTestApp;
import com.android.core.action.ActionTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BaseCommonActivityTest {

    public static class Screen extends BaseMenuActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void preparedCreate(Bundle savedInstanceState) {
            // Records whether the base set mApplication to the test app and thisInstance to this
            // screen before the first hook, e.g. "preparedCreate:true:true".
            calls.add("preparedCreate:" + (mApplication instanceof CoreTestApp) + ":" + (thisInstance == this));
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void setListener() {
            calls.add("setListener");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void templateRunsInOrderAndLogoutFinishesTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("[preparedCreate:true:true, initView, setListener, initData]", screen.calls.toString());

        screen.setAllowDestroy(true);
        // With setAllowDestroy(true), the back key must report that it was handled.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        // The action carries the app's prefix set at start.
        assertTrue(ActionTag.INTENT_ACTION_LOGGED_OUT.startsWith(other.getPackageName() + "."));
        other.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT));
        // The broadcast is delivered through the main looper, so the looper is drained before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
