/*
 * Checks the link router. The helper open passes a type, id, title and link to
 * UIHelper.openActionTask and returns the intent started next, and is compares that screen's class
 * name, with the ui package prefix cut, plus one extra. Other tests cover openAction, where a
 * non-empty link goes to the web screen whatever the type. They also cover LinkHelper pages, whose
 * started screen shows a fragment tagged page with the given arguments, and an unknown page
 * number, which makes that screen finish.
 */
package com.obtenex.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.obtenex.app.bean.Group;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links (adverts, nav entries, pushes, launch URIs) open the screen of their type with its extras. */
public class LinksTest extends ScreenTest {

    private Intent open(String type, String id, String title, String link) {
        UIHelper.openActionTask(activity, type, id, title, link);
        // getNextStartedActivity removes the intent it returns, so each open reads only what its
        // own call started, and null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void is(String screen, Intent intent, String key, Object value) {
        // The package prefix is cut so that screens can be named relative to the ui package; a
        // null key skips the extra check, as for the home screen.
        assertEquals(screen, intent.getComponent().getClassName().replace("com.obtenex.app.ui.", ""));
        if (key != null) assertEquals(value, intent.getExtras().get(key));
    }

    @Test
    public void eachTypeOpensItsScreen() {
        is("topic.TopicDetailActivity", open("topic", "5", "", ""), "tid", "5");
        // Trade and auction links are checked by their int type extra, 5 and 3, rather than by
        // their id.
        is("topic.TradeDetailActivity", open("trade", "6", "", ""), "type", 5);
        is("topic.AuctionDetailActivity", open("auction", "7", "", ""), "type", 3);
        is("user.UserProfileActivity", open("user", "8", "", ""), "uid", "8");
        Intent web = open("web", "", "Fair", "http://fair.example/");
        is("other.WebActivity", web, "url", "http://fair.example/");
        assertEquals("Fair", web.getStringExtra("title"));
        assertNull(open("web", "", "Fair", "")); // a web link without address opens nothing
        is("MainActivity", open("home", "", "", ""), null, null);
        Intent chat = open("chat", "9", "Li", "");
        is("chat.ChatRoomActivity", chat, "userID", "9");
        assertEquals("Li", chat.getStringExtra("nickName"));
    }

    @Test
    public void openActionPrefersTheLinkAndKnowsTheOwnProfile() {
        // The type is topic, yet the non-empty link wins and the web screen opens.
        UIHelper.openAction(activity, "topic", "5", "Fair", "http://fair.example/");
        is("other.WebActivity", shadowOf(activity).getNextStartedActivity(), "url", "http://fair.example/");
        String me = signUp("13500000001");
        // The logged-in user's own id leads to the main screen on tab 3 rather than to a profile
        // screen.
        UIHelper.openAction(activity, "user", me, "", "");
        is("MainActivity", shadowOf(activity).getNextStartedActivity(), "tab", 3);
    }

    @Test
    public void fragmentPagesShowTheirFragmentWithItsArguments() throws Exception {
        LinkHelper.showTradeList(activity, "11");
        FragmentActivity trades = (FragmentActivity) start(shadowOf(activity).getNextStartedActivity());
        Fragment page = trades.getSupportFragmentManager().findFragmentByTag("page");
        assertEquals("TradeListFragment", page.getClass().getSimpleName());
        assertEquals("11", page.getArguments().getString("cid"));

        // The Group is built from JSON with only id and type set.
        Group group = new Gson().fromJson("{\"id\":\"1\",\"type\":1}", Group.class);
        LinkHelper.showGroupClick(activity, group);
        Intent topics = shadowOf(activity).getNextStartedActivity();
        page = ((FragmentActivity) start(topics)).getSupportFragmentManager().findFragmentByTag("page");
        assertEquals("TopicViewPagerFragment", page.getClass().getSimpleName());
        assertEquals("1", page.getArguments().getString("gid"));

        // Copies the topic-list intent but sets page number 7 with empty arguments; the screen
        // started from it must finish at once.
        Intent unknown = new Intent(topics).putExtra("BUNDLE_KEY_PAGE", 7).putExtra("BUNDLE_KEY_ARGS", new Bundle());
        assertTrue(start(unknown).isFinishing());
    }
}
