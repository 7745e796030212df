/*
 * Drives the login screen with a shared submit step: the first call in a test opens the screen
 * from the main activity, and each call then refills both fields and taps login, so the repeated
 * submits in one test all act on the same screen. One test checks that a good login closes the
 * screen, logs the user in and sets the push alias. The other walks the field checks in order,
 * then the server's rejection.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;

import com.obtenex.app.R;
import com.obtenex.app.util.LinkHelper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in by phone and password on the login screen. */
public class LoginActivityTest extends UserScreenTest {

    /**
     * Kept between submit calls so that every attempt in hintsAndServerMessage reuses the one
     * opened screen.
     */
    private Activity login;

    private void submit(String phone, String password) throws Exception {
        // Only the first submit opens the screen; later ones overwrite the text the previous
        // attempt left in both fields.
        if (login == null) {
            LinkHelper.showUserLogin(activity, 0);
            login = start(next(activity));
        }
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInAndCloses() throws Exception {
        String uid = signUp("13800000001");
        // Drops the login that the sign-up left, so any logged-in user afterwards can only come
        // from this screen.
        app.clearUserId();
        submit("13800000001", PASSWORD);
        // The login answer arrives asynchronously, so the test polls until the screen is
        // finishing; null means not yet.
        assertTrue(await(() -> login.isFinishing() ? true : null));
        assertEquals(uid, app.getLoginUserId());
        // push messages now reach this user: the push alias is the user's token
        assertEquals(app.getLoginUser().getUser_token(), JPushInterface.getSavedAlias(app));
    }

    @Test
    public void hintsAndServerMessage() throws Exception {
        signUp("13800000002");
        app.clearUserId();
        // The checks run in this order: empty phone, malformed phone "12345", empty password, and
        // last a wrong password that only the server can reject.
        submit("", PASSWORD);
        assertEquals(login.getString(R.string.text_login_phone_hint), ShadowToast.getTextOfLatestToast());
        submit("12345", PASSWORD);
        assertEquals(login.getString(R.string.text_phone_error_hint), ShadowToast.getTextOfLatestToast());
        submit("13800000002", "");
        assertEquals(login.getString(R.string.text_login_password_hint), ShadowToast.getTextOfLatestToast());
        submit("13800000002", "wrong-pwd");
        assertEquals("Wrong user name or password", toast("Wrong user name or password"));
        // After the server's refusal the button must be enabled again, so the user can retry on
        // the same screen.
        assertTrue(await(() -> login.findViewById(R.id.btn_login).isEnabled() ? true : null));
        assertFalse(login.isFinishing());
        assertEquals("", app.getLoginUserId());
    }
}
