/*
 * Tests the "me" tab and the settings screen reached from it, each starting from a freshly
 * signed-up user. The myPage helper takes the path a tap on one's own name takes: it follows the
 * link to the main tab screen, checks that the tab at index 3 is current, and starts that tab's
 * content intent as its own screen. The tests then check the shown data, a sign-in that stays done
 * when the page is rebuilt, the logged-out layout, and the settings' version check, cache clearing
 * and logout.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.TextView;

import com.dorvavia.cache.ACacheUtil;
import com.obtenex.app.R;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My own page (the "me" tab): my data, the daily sign-in, and the settings reached from it. */
public class MyPageTest extends UserScreenTest {

    /** The "me" tab's screen, as a tap on one's own name opens it. */
    private Activity myPage(String uid) throws Exception {
        // With the logged-in user's own uid, this link leads to the main screen rather than a
        // profile, as the next assertion checks.
        LinkHelper.showUserMain(activity, uid);
        TabActivity main = (TabActivity) start(next(activity));
        assertEquals(MainActivity.class, main.getClass());
        // Index 3 is the fourth tab; the assertion fails if the link selected any other tab.
        assertEquals(3, main.getTabHost().getCurrentTab());
        // The current tab holds an intent, and starting that intent here builds the page the tab
        // would show.
        return start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    @Test
    public void showsMyDataAndSignsInOncePerDay() throws Exception {
        final Activity page = myPage(signUp("13400000001"));
        // These are checked before any tap: the nickname, the no-sign-in text, and the scroll
        // view, which the logged-out test expects to be gone.
        assertEquals("user0001", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(page.getString(R.string.text_no_sign), ((TextView) page.findViewById(R.id.tv_mysign)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_scrollview).getVisibility());

        final View signin = page.findViewById(R.id.btn_signin);
        assertTrue(signin.isClickable());
        signin.performClick();
        // The sign-in answer comes back asynchronously; once it does, the button is selected and
        // no longer takes clicks.
        assertTrue(await(() -> signin.isSelected() ? true : null));
        assertFalse(signin.isClickable());
        // the server keeps the day's sign-in: the page, shown again, offers none
        final View again = start(page.getIntent()).findViewById(R.id.btn_signin);
        // The rebuilt page has no local sign-in state of its own, so a selected button here shows
        // that the state came from the server.
        assertTrue(await(() -> again.isSelected() ? true : null));
        assertFalse(again.isClickable());
    }

    @Test
    public void loggedOutPageAsksForLogin() throws Exception {
        // No sign-up runs first, so the page opens with no one logged in and at once starts the
        // login screen.
        Activity page = start(new android.content.Intent(app, UserMainActivity.class));
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.nologin_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_scrollview).getVisibility());
    }

    @Test
    public void settingsCheckVersionClearCacheAndLogOut() throws Exception {
        Activity page = myPage(signUp("13400000002"));
        page.findViewById(R.id.view_setting).performClick();
        final Activity setting = start(next(page));

        // the server's newest version is this one
        final TextView version = (TextView) setting.findViewById(R.id.cur_version);
        // The version text stays empty until the server answers, so the test polls until it has
        // text.
        assertEquals("1.0", await(() -> version.length() > 0 ? version.getText().toString() : null));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.cur_version_view).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.new_version_view).getVisibility());
        setting.findViewById(R.id.view_upgrade).performClick();
        // With no newer version, the upgrade tap only shows this toast.
        assertEquals(setting.getString(R.string.text_no_new_version), toast(setting.getString(R.string.text_no_new_version)));

        // A known cache entry is stored so that clearing the cache can be seen when it later reads
        // back as null.
        ACacheUtil.setCache(app, "probe", "cached");
        setting.findViewById(R.id.view_clear).performClick();
        assertEquals(setting.getString(R.string.text_clear), toast(setting.getString(R.string.text_clear)));
        assertNull(ACacheUtil.getCacheString(app, "probe"));

        setting.findViewById(R.id.view_exit).performClick();
        // Logging out first asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(setting.getString(R.string.text_logout), toast(setting.getString(R.string.text_logout)));
        assertTrue(setting.isFinishing());
        // After logout, both the stored user and the token are cleared.
        assertNull(app.getLoginUser());
        assertEquals("", app.getUserToken());
        // the page behind shows the logged-out state
        assertEquals(View.VISIBLE, page.findViewById(R.id.nologin_layout).getVisibility());
    }
}
