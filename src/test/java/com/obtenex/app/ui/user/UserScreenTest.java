package com.obtenex.app.ui.user;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.ui.ScreenTest;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account and people screens' tests. */
abstract class UserScreenTest extends ScreenTest {

    /** As ScreenTest's, but waits up to 15 s of real time, as the machine may be busy. */
    protected static <T> T await(Callable<T> next) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T t;
        while ((t = next.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return t;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the toast; answers the latest one (the expected text once it showed). */
    static String toast(final String expected) throws Exception {
        String shown = await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
        return shown != null ? shown : ShadowToast.getTextOfLatestToast();
    }

    /** The nicknames of the users the lists under view show. */
    static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof FriendUser) names.add(((FriendUser) item).getNickname());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names.addAll(names(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }
}
