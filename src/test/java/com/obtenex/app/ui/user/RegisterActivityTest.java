/*
 * Drives phone registration: the test opens the screen from activity through LinkHelper, types a
 * phone number, asks for a code, and types in the code the backend kept for that number before
 * submitting. The first test expects the screen to close with the new user logged in. The second
 * test checks that a phone number that is already taken gets no code, and that a wrong code keeps
 * the screen open.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;

import com.obtenex.app.R;
import com.obtenex.app.task.SendAuthCodeTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registering by phone: the code is texted, the form submitted, the user logged in. */
public class RegisterActivityTest extends UserScreenTest {

    private Activity open() throws Exception {
        LinkHelper.showUserRegister(activity);
        // next gives the intent that showUserRegister started, and start launches it.
        return start(next(activity));
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        final Activity reg = open();
        type(reg, R.id.et_phone, "13900000001");
        reg.findViewById(R.id.btn_send_code).performClick();
        toast("The verification code was sent");
        // Asking again returns an empty answer, so the code can only be known from the backend's
        // store.
        assertEquals("", ok(new SendAuthCodeTask(reg, "13900000001"))); // the code goes by SMS only, not in the answer
        // The code is read after the second send, since each send replaces the code stored for
        // that phone.
        type(reg, R.id.et_verify_code, BackendServer.lastCode("13900000001"));
        type(reg, R.id.et_password, PASSWORD);
        reg.findViewById(R.id.btn_submit).performClick();
        assertTrue(await(() -> reg.isFinishing() ? true : null));
        assertEquals("13900000001", app.getLoginUser().getPhone());
        // The logged-in user's id and the app's stored login id must agree.
        assertEquals(app.getLoginUser().getId(), app.getLoginUserId());
    }

    @Test
    public void refusesTakenPhoneAndWrongCode() throws Exception {
        signUp("13900000002");
        Activity reg = open();
        type(reg, R.id.et_phone, "13900000002");
        reg.findViewById(R.id.btn_send_code).performClick();
        assertEquals(reg.getString(R.string.text_reg_phone_exist), toast(reg.getString(R.string.text_reg_phone_exist)));
        // The backend refuses a registered number before it stores any code, so there is none for
        // it.
        assertNull(BackendServer.lastCode("13900000002"));
        type(reg, R.id.et_phone, "13900000003");
        // No code was ever sent for 13900000003, so "0000" cannot match and registration is
        // refused.
        type(reg, R.id.et_verify_code, "0000");
        type(reg, R.id.et_password, PASSWORD);
        reg.findViewById(R.id.btn_submit).performClick();
        assertEquals("Wrong verification code", toast("Wrong verification code"));
        assertFalse(reg.isFinishing());
    }
}
