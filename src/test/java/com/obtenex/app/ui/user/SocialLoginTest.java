/*
 * Drives logins through a platform account. Each test first calls UMShareAPI.setTestAccount with
 * an id and a nickname, or with nulls for no account. A new account is created and logged in at
 * once but has no phone, so the login screen sends the user to the phone bind screen. Once the
 * account has a phone, the next login with the same account closes the login screen without
 * opening another one. The standalone SocialLoginActivity closes with result code 33 once the
 * login succeeds.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.content.Intent;

import com.obtenex.app.R;
import com.obtenex.app.util.LinkHelper;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a platform account (WeChat, QQ, Weibo), and giving that account a phone. */
public class SocialLoginTest extends UserScreenTest {

    private Activity openLogin() throws Exception {
        // The login screen is started from activity and taken from the next started intent.
        LinkHelper.showUserLogin(activity, 0);
        return start(next(activity));
    }

    @Test
    public void noPlatformAccountStaysLoggedOut() throws Exception {
        // With no account, the QQ login fails, shows the auth failure toast, and nobody is logged
        // in.
        UMShareAPI.setTestAccount(app, null, null, null);
        Activity login = openLogin();
        login.findViewById(R.id.btn_qq_login).performClick();
        String fail = login.getString(R.string.text_social_auth_fail);
        assertEquals(fail, toast(fail));
        assertNull(app.getLoginUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void newAccountBindsPhoneThenLogsInDirectly() throws Exception {
        UMShareAPI.setTestAccount(app, "wx-1", "Wei", "");
        final Activity login = openLogin();
        login.findViewById(R.id.btn_weixin_login).performClick();
        // On the backend, a login with an unknown account creates that account, so the user is
        // already logged in as Wei when the bind screen opens.
        Intent bindIntent = next(login);
        assertEquals(UserPhoneBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("Wei", app.getLoginUser().getNickname());

        // the bind screen: its buttons wait for a phone number and a 4 digit code
        final Activity bind = start(bindIntent);
        // The send button stays disabled until a phone number is typed.
        assertFalse(bind.findViewById(R.id.btn_send_code).isEnabled());
        type(bind, R.id.et_phone, "13700000001");
        assertTrue(bind.findViewById(R.id.btn_send_code).isEnabled());
        bind.findViewById(R.id.btn_send_code).performClick();
        toast("The verification code was sent");
        // The code is read only after the send, when the backend has stored it for this number.
        type(bind, R.id.et_verify_code, BackendServer.lastCode("13700000001"));
        // Typing the 4 digit code enables the bind button.
        assertTrue(bind.findViewById(R.id.btn_bind_phone).isEnabled());
        bind.findViewById(R.id.btn_bind_phone).performClick();
        assertTrue(await(() -> bind.isFinishing() ? true : null));
        // The backend gives the phone to the account found by the platform login and keeps the
        // same session.
        assertEquals("13700000001", app.getLoginUser().getPhone());

        // the account has a phone now: the next platform login closes the login screen at once
        app.setUser(null);
        final Activity again = openLogin();
        again.findViewById(R.id.btn_weixin_login).performClick();
        assertTrue(await(() -> again.isFinishing() ? true : null));
        // Nothing else was started, so the bind screen was skipped this time.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("13700000001", app.getLoginUser().getPhone());
    }

    @Test
    public void socialLoginScreenReturnsLoggedIn() throws Exception {
        UMShareAPI.setTestAccount(app, "sina-1", "Bo", "");
        final Activity social = start(new Intent(app, SocialLoginActivity.class));
        social.findViewById(R.id.btn_weibo_login).performClick();
        assertTrue(await(() -> social.isFinishing() ? true : null));
        // 33 is the result code the screen sets when it closes logged in.
        assertEquals(33, shadowOf(social).getResultCode());
        assertEquals("sina-1", app.getLoginUser().getOpen_uid());
    }
}
