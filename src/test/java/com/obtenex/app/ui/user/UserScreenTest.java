package com.obtenex.app.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.ui.ScreenTest;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the account and people screens' tests. */
abstract class UserScreenTest extends ScreenTest {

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
