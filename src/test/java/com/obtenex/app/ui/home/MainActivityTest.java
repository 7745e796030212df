/*
 * Tests the tabbed main screen. The helper tab starts MainActivity with a tab extra and then
 * starts the intent held by the TabHost's current spec, which is how the other tests get a live
 * tab screen. The first test follows one main screen through its start extras, then a change-tab
 * broadcast sent while a UserMainActivity has it as parent, then a message link. The second test
 * signs two users up, sends one message from one to the other, and reads the messages tab's label
 * before and after the reader logs out.
 */
package com.obtenex.app.ui.home;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.core.action.ActionTag;
import com.obtenex.app.R;
import com.obtenex.app.bean.User;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.other.SettingActivity;
import com.obtenex.app.ui.user.UserMainActivity;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs: picked by the start extra, switched by the menu broadcast and by a tab
 * screen; the messages tab's label counts the unread messages.
 */
public class MainActivityTest extends ScreenTest {

    private static Intent tabIntent(TabHost tabs) {
        // The current spec's content intent is the one the TabHost launches for that tab, so
        // extras passed to the main screen can be read back from it.
        return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The screen of the main screen's given tab, started from its tab intent as the TabHost does. */
    public static FragmentActivity tab(Context context, int index) throws Exception {
        // The main screen must be created first, because the tab spec and its intent only exist
        // once MainActivity has handled the tab extra.
        TabActivity main = (TabActivity) start(new Intent(context, MainActivity.class).putExtra("tab", index));
        return (FragmentActivity) start(tabIntent(main.getTabHost()));
    }

    @Test
    public void tabsFollowExtraBroadcastAndTabScreens() throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("tab", 3)
                .putExtra("allowDestroy", true).putExtra("uid", "7");
        TabActivity main = (TabActivity) start(start);
        TabHost tabs = main.getTabHost();
        Intent profile = tabIntent(tabs);
        assertEquals(UserMainActivity.class.getName(), profile.getComponent().getClassName());
        // The allowDestroy and uid extras given to the main screen must be passed on to the
        // profile tab's intent.
        assertTrue(profile.getBooleanExtra("allowDestroy", false));
        assertEquals("7", profile.getStringExtra("uid"));

        // a tab screen (held by the main screen) asks for the groups tab
        ActivityController<UserMainActivity> user = Robolectric.buildActivity(UserMainActivity.class, profile);
        // The parent is set before setup so the tab screen is created already held by the main
        // screen, as the TabHost would create it.
        shadowOf(user.get()).setParent(main);
        user.setup();
        app.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_CHANGE_TAB).putExtra("tab_index", 2));
        // The tab switch may land after sendBroadcast returns, so the current tab is awaited
        // rather than read once.
        await(() -> tabs.getCurrentTab() == 2 ? tabs : null);
        assertEquals(24, tabIntent(tabs).getIntExtra("BUNDLE_KEY_PAGE", -1)); // FragmentBackPage.GROUP_PAGE

        // a message link switches to the messages tab
        UIHelper.openActionTask(app, UIHelper.OPEN_TYPE_MESSAGE, "", "", "");
        await(() -> tabs.getCurrentTab() == 1 ? tabs : null);
        assertEquals(6, tabIntent(tabs).getIntExtra("BUNDLE_KEY_PAGE", -1)); // FragmentBackPage.MESSAGE_PAGE
    }

    @Test
    public void messagesTabCountsUnreadMessagesUntilLogout() throws Exception {
        // The reader signs up first and is kept; the second signUp makes the second user the one
        // logged in, and that user sends the message.
        signUp("13500000002");
        User reader = app.getLoginUser();
        signUp("13500000001");
        LinkHelper.showUserChat(activity, reader);
        FragmentActivity chat = (FragmentActivity) start(next(activity));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Is the coin still for sale?");
        chat.findViewById(R.id.btn_chat_send).performClick();

        // Logging back in as the reader lets the main screen count the one message sent above.
        logIn("13500000002");
        TabActivity main = (TabActivity) start(new Intent(app, MainActivity.class).putExtra("tab", 1));
        // The label is the indicator view of the spec tagged message.
        TextView label = (TextView) shadowOf(shadowOf(main.getTabHost()).getSpecByTag("message")).getIndicatorAsView();
        assertEquals("Messages (1)", label.getText().toString());

        // Logout goes through the settings screen's exit view and its confirm dialog; idling the
        // main looper then lets the label update before it is read again.
        start(new Intent(app, SettingActivity.class)).findViewById(R.id.view_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Messages", label.getText().toString());
    }
}
