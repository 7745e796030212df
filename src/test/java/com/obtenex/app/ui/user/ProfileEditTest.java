/*
 * Drives the profile editing screens through Robolectric: each test signs up a fresh phone number,
 * opens a screen, and works its dialogs, fragments and activity results by hand. The editor helper
 * reaches the editor the way a user does, and photo leaves an image file where the screen will
 * look for it before the matching activity result is delivered. Saving goes through background
 * requests, so checks pass await a lambda that answers null until the expected text shows. Each
 * test then reads the saved state back, either from the logged-in user on app or from the backend
 * through GetUserInfoTask.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.constant.CorePreferences;
import com.obtenex.app.R;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's profile (nickname, sex, avatar, interests, receive address) and asking to be certified. */
public class ProfileEditTest extends UserScreenTest {

    /** The profile editor, as a tap on the avatar of one's own page opens it. */
    private Activity editor(String uid) throws Exception {
        // The uid extra is the signed-up user's own id, so the avatar tap below opens the editor
        // rather than another user's profile.
        Activity page = start(new Intent(app, UserMainActivity.class).putExtra("uid", uid));
        page.findViewById(R.id.iv_avatar).performClick();
        // next(page) is the intent the tap started; starting it returns the editor activity
        // itself, not the user page.
        return start(next(page));
    }

    /**
     * The cast means id must name a TextView or a subclass such as EditText, or a
     * ClassCastException ends the test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A photo, as the camera or the crop writes it. */
    private static void photo(File file) throws IOException {
        // The temporary folder may not exist yet in a fresh sandbox; without mkdirs the
        // FileOutputStream would throw FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap written as PNG (the quality 100 does not matter for lossless PNG), so
            // the file is a small but real image even though the names used end in .jpg.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void editsNicknameSexAndAvatar() throws Exception {
        // The expected nickname follows newUser in the backend: "user" plus the last four
        // characters of the username, so 13300000001 gives user0001.
        String uid = signUp("13300000001");
        final Activity info = editor(uid);
        assertEquals("user0001", text(info, R.id.tv_nickname));

        info.findViewById(R.id.view_nickname).performClick();
        // The nickname tap opens an AlertDialog whose custom view is the EditText filled on the
        // next line.
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText("Collector");
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The label changes only after the save answers, so the lambda gives null until it reads
        // Collector.
        assertEquals("Collector", await(() -> "Collector".equals(text(info, R.id.tv_nickname)) ? "Collector" : null));
        // The app's cached login user is updated as well, not only the label.
        assertEquals("Collector", app.getLoginUser().getNickname());

        info.findViewById(R.id.view_sex).performClick();
        // Item 1 is the second choice of the sex list, which the test expects to be Female.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Female", await(() -> "Female".equals(text(info, R.id.tv_sex)) ? "Female" : null));

        // avatar: pick from the album, crop, upload
        info.findViewById(R.id.iv_avatar).performClick();
        // Item 1 of the avatar menu is the album; the certify test uses item 0 for the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // getNextStartedActivityForResult removes the intent it returns, so the call at the crop
        // step sees the crop request and not this pick again.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with a content Uri is what makes the screen go on to start the crop.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped file must be on disk before the crop's result is delivered, since the screen
        // handles that result by uploading avatar.jpg from the temp path.
        photo(new File(CorePreferences.getAppTmpSDPath(), "avatar.jpg"));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A new account's avatar is empty, so the lambda gives null until the uploaded address has
        // been saved on the backend.
        User saved = await(() -> {
            User u = ok(new GetUserInfoTask(activity, uid));
            return u.getAvatar().isEmpty() ? null : u;
        });
        // The backend stores uploads in its uploads folder, and the saved avatar address points
        // there.
        assertTrue(saved.getAvatar().contains("/uploads/"));
        // The earlier nickname and sex edits must have reached the backend too, not only the
        // screen.
        assertEquals("Collector", saved.getNickname());
        assertEquals("Female", saved.getSex());
    }

    @Test
    public void interestsDialogClosesOnRotationAndOpensAgainFilled() throws Exception {
        // Opens the user page directly, because the screen below is built with a controller rather
        // than started.
        Activity page = start(new Intent(app, UserMainActivity.class).putExtra("uid", signUp("13300000004")));
        page.findViewById(R.id.iv_avatar).performClick();
        // An ActivityController is used so the test can call recreate on the same screen later.
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class, next(page)).setup();
        // The tap is repeated inside await because the dialog opens only after the interest tags
        // have loaded; executePendingTransactions makes the fragment findable at once.
        assertNotNull(await(() -> {  // the tap opens the dialog once the tags are in
            screen.get().findViewById(R.id.view_hobby).performClick();
            screen.get().getFragmentManager().executePendingTransactions();
            return screen.get().getFragmentManager().findFragmentByTag("choose_category");
        }));

        // rebuilt without the tags or the callback the screen gave it, the dialog closes
        screen.recreate();
        // After recreate, screen.get() is a new activity instance; views of the old one would be
        // stale.
        final Activity info = screen.get();
        info.getFragmentManager().executePendingTransactions();
        // The dialog fragment is not restored with the rebuilt screen.
        assertNull(info.getFragmentManager().findFragmentByTag("choose_category"));

        info.findViewById(R.id.view_hobby).performClick();
        info.getFragmentManager().executePendingTransactions();
        View dialog = info.getFragmentManager().findFragmentByTag("choose_category").getView();
        ListView tags = (ListView) dialog.findViewById(R.id.list_view);
        // The reopened dialog has its tags again and lists two of them.
        assertEquals(2, tags.getCount());
        // Selects position 1, the second tag, which is expected to be Stamps.
        tags.performItemClick(null, 1, 0);
        // btn_right confirms the choice, and the hobby label updates once the save answers.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("Stamps", await(() -> "Stamps".equals(text(info, R.id.tv_hobby)) ? "Stamps" : null));
    }

    @Test
    public void savesReceiveAddress() throws Exception {
        final Activity info = editor(signUp("13300000002"));
        // The address tap adds the receive address form as a fragment; executePendingTransactions
        // makes it available by tag right away.
        info.findViewById(R.id.address_view).performClick();
        info.getFragmentManager().executePendingTransactions();
        Fragment form = info.getFragmentManager().findFragmentByTag("update_user_receiveinfo");
        ((EditText) form.getView().findViewById(R.id.et_name)).setText("Li Lei");
        // Only the name is filled at this point, so submitting is refused with the phone hint as a
        // toast.
        form.getView().findViewById(R.id.btn_submit).performClick();
        // toast answers the expected text once it shows, or else the latest toast, so a failure
        // reports what was actually shown.
        assertEquals(info.getString(R.string.text_register_phone_hint), toast(info.getString(R.string.text_register_phone_hint)));
        ((EditText) form.getView().findViewById(R.id.et_phone)).setText("13300000009");
        ((EditText) form.getView().findViewById(R.id.et_address)).setText("1 Main Street");
        form.getView().findViewById(R.id.btn_submit).performClick();
        // The label joins the name and the phone with four spaces and puts the address on a second
        // line.
        String shown = "Li Lei    13300000009\n1 Main Street";
        assertEquals(shown, await(() -> shown.equals(text(info, R.id.tv_address)) ? shown : null));
        // The cached login user takes the new address in its address_address field.
        assertEquals("1 Main Street", app.getLoginUser().getAddress_address());
    }

    @Test
    public void certifyRequestNeedsValidIdAndBothPhotos() throws Exception {
        signUp("13300000003");
        // Marks external storage as mounted so that the screen sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The three empty strings fill the remaining arguments of openAction; the certify screen
        // is started from activity.
        UIHelper.openAction(activity, UIHelper.OPEN_TYPE_CERTIFY, "", "", "");
        final Activity certify = start(next(activity));
        type(certify, R.id.et_real_name, "Li Lei");
        // This 18-character number is refused with the ID error; the number used next differs only
        // in its last character, and it passes.
        type(certify, R.id.et_idcard_no, "110105194912310021");
        type(certify, R.id.et_address, "1 Main Street");
        certify.findViewById(R.id.btn_submit).performClick();
        assertEquals(certify.getString(R.string.text_certify_idcard_error), toast(certify.getString(R.string.text_certify_idcard_error)));
        type(certify, R.id.et_idcard_no, "11010519491231002X");
        certify.findViewById(R.id.btn_submit).performClick();
        // With a valid ID number, the next thing the submit asks for is the front photo of the
        // card.
        assertEquals(certify.getString(R.string.text_certify_idcard_front), toast(certify.getString(R.string.text_certify_idcard_front)));

        // the two sides of the card, taken with the camera and uploaded
        int[] sides = {R.id.idcard_front, R.id.idcard_back};
        // sides and removes are paired by index: the front photo with its remove icon, then the
        // back photo with its remove icon.
        final int[] removes = {R.id.ic_remove_front, R.id.ic_remove_back};
        for (int i = 0; i < 2; i++) {
            certify.findViewById(sides[i]).performClick();
            // Item 0 of the photo menu is the camera.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent camera = shadowOf(certify).getNextStartedActivityForResult().intent;
            // The photo for side i is written as idcard_1.jpg or idcard_2.jpg before the camera's
            // result arrives.
            photo(new File(CorePreferences.getAppTmpSDPath(), "idcard_" + (i + 1) + ".jpg"));
            // The result carries no data, so the screen has to take the photo from the file
            // written above.
            shadowOf(certify).receiveResult(camera, Activity.RESULT_OK, null);
            // Copied to a final local so the lambda can use it.
            final int remove = removes[i];
            // The remove icon for the side becomes visible once that photo is in, and the loop
            // waits for it before taking the next side.
            await(() -> certify.findViewById(remove).getVisibility() == android.view.View.VISIBLE ? true : null);
        }
        assertFalse(certify.isFinishing());
        certify.findViewById(R.id.btn_submit).performClick();
        // Once both photos and a valid ID are given, a successful request closes the screen.
        assertTrue(await(() -> certify.isFinishing() ? true : null));
    }
}
