/*
 * Tests both ways of changing a password, each ending with a fresh login task that uses the new
 * password. The reset path goes from the login screen to the forgotten-password screen, asks the
 * test server for a code and types that code back in. The change path goes from the settings
 * screen to the change form, steps through its local checks in order, then has the server reject a
 * wrong old password before a correct one finishes the form.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;

import com.obtenex.app.R;
import com.obtenex.app.task.UserLoginTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password from the login screen, and changing it from the settings. */
public class PasswordTest extends UserScreenTest {

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        signUp("13600000001");
        // Clears the signed-up user so the login screen opens as it would for someone logged out.
        app.setUser(null);
        LinkHelper.showUserLogin(activity, 0);
        Activity login = start(next(activity));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        final Activity forget = start(next(login));
        type(forget, R.id.et_phone, "13600000001");
        forget.findViewById(R.id.btn_send_code).performClick();
        // Waits for the sent-code toast before reading the code, so that lastCode returns the code
        // issued for this request.
        toast("The verification code was sent");
        type(forget, R.id.et_verify_code, BackendServer.lastCode("13600000001"));
        type(forget, R.id.et_password, "newpass1");
        forget.findViewById(R.id.btn_submit).performClick();
        assertTrue(await(() -> forget.isFinishing() ? true : null));
        // A separate login task with the new password must now succeed, showing that the server
        // stored the reset.
        ok(new UserLoginTask(activity, "13600000001", "newpass1"));
    }

    @Test
    public void passwordIsChangedFromSettings() throws Exception {
        signUp("13600000002");
        LinkHelper.showSetting(activity);
        Activity setting = start(next(activity));
        setting.findViewById(R.id.view_changepwd).performClick();
        final Activity change = start(next(setting));

        // the form's own checks, in order
        type(change, R.id.et_old_pwd, PASSWORD);
        // Local check one: "x1" is rejected as a new password with the password hint before any
        // server call.
        type(change, R.id.et_new_pwd, "x1");
        change.findViewById(R.id.btn_modify).performClick();
        assertEquals(change.getString(R.string.text_password_error_hint), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_pwd, "newpass2");
        // Local check two: a valid new password that differs from its repeat gives the confirm
        // hint.
        type(change, R.id.et_new_again_pwd, "newpass3");
        change.findViewById(R.id.btn_modify).performClick();
        assertEquals(change.getString(R.string.text_confirm_password_error_hint), ShadowToast.getTextOfLatestToast());
        // the server checks the old password
        type(change, R.id.et_old_pwd, "wrongpw1");
        // The new and repeated passwords now match, so only the wrong old password is left for the
        // server to refuse, and the form stays open.
        type(change, R.id.et_new_again_pwd, "newpass2");
        change.findViewById(R.id.btn_modify).performClick();
        assertEquals("The old password is wrong", toast("The old password is wrong"));
        assertFalse(change.isFinishing());

        // Only the old password changes; the matching new pair typed earlier stays in place.
        type(change, R.id.et_old_pwd, PASSWORD);
        change.findViewById(R.id.btn_modify).performClick();
        assertTrue(await(() -> change.isFinishing() ? true : null));
        // The app keeps the new password locally, and the next line checks that the server accepts
        // it too.
        assertEquals("newpass2", app.getPassword());
        ok(new UserLoginTask(activity, "13600000002", "newpass2"));
    }
}
