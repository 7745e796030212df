package com.obtenex.app.ui.home;

import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.android.core.action.ActionTag;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.group.GroupActivity;
import com.obtenex.app.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs: picked by the start extra, switched by the menu broadcast and by a tab screen. */
public class MainActivityTest extends ScreenTest {

    private static Intent tabIntent(TabHost tabs) {
        return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
    }

    @Test
    public void tabsFollowExtraBroadcastAndTabScreens() throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("tab", 2)
                .putExtra("allowDestroy", true).putExtra("uid", "7");
        TabActivity main = (TabActivity) start(start);
        TabHost tabs = main.getTabHost();
        assertEquals(GroupActivity.class.getName(), tabIntent(tabs).getComponent().getClassName());

        // a message link switches to the messages tab
        UIHelper.openActionTask(app, UIHelper.OPEN_TYPE_MESSAGE, "", "", "");
        await(() -> tabs.getCurrentTab() == 1 ? tabs : null);
        assertEquals(6, tabIntent(tabs).getIntExtra("BUNDLE_KEY_PAGE", -1)); // FragmentBackPage.MESSAGE_PAGE

        // a tab screen (held by the main screen) asks for the profile tab
        ActivityController<GroupActivity> group = Robolectric.buildActivity(GroupActivity.class, tabIntent(tabs));
        shadowOf(group.get()).setParent(main);
        group.setup();
        app.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_CHANGE_TAB).putExtra("tab_index", 3));
        await(() -> tabs.getCurrentTab() == 3 ? tabs : null);
        Intent profile = tabIntent(tabs);
        assertEquals("com.obtenex.app.ui.user.UserMainActivity", profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("allowDestroy", false));
        assertEquals("7", profile.getStringExtra("uid"));
    }
}
