/*
 * Drives the groups tab of the main screen: each test opens tab 2 through MainActivityTest.tab,
 * finds the GroupFragment's list with groups, and locates a named group's row with row. It then
 * clicks the row, or that row's subscribe view, and checks either the intent started next or the
 * list's new order. Because row goes through await, it also serves as the wait for the server's
 * groups to reach the list. A visitor's click on the "+" starts login for a result; only after
 * signUp does the same click follow the group.
 */
package com.obtenex.app.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Group;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.fragment.group.GroupFragment;
import com.obtenex.app.ui.fragment.topic.TradeListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups tab (GroupViewPagerFragment): its groups page lists the server's groups, opens one and follows one by its "+". */
public class GroupPageTest extends ScreenTest {

    /** The groups page's list, once it shows the group named name; answers that group's row. */
    private static int row(ListView list, String name) throws Exception {
        // The lambda yields null while no data row carries the name, and that row's index once one
        // does. The loop bounds skip header and footer rows, so the cast to Group only meets data
        // items. For example, with one header, three groups and no footer, getCount is 4 and i
        // runs from 1 to 3.
        return await(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
                if (name.equals(((Group) list.getItemAtPosition(i)).getName())) return i;
            return null;
        });
    }

    /**
     * Searches the child fragments of the tab's page for the GroupFragment and unwraps its
     * pull-to-refresh wrapper to the inner ListView. It answers null when the page holds no
     * GroupFragment, and callers then fail on their first use of the list.
     */
    private static ListView groups(FragmentActivity screen) {
        for (Fragment f : page(screen).getChildFragmentManager().getFragments())
            if (f instanceof GroupFragment)
                return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        return null;
    }

    @Test
    public void groupsPageOpensAGroupsList() throws Exception {
        FragmentActivity screen = MainActivityTest.tab(app, 2);
        ListView list = groups(screen);
        list.performItemClick(null, row(list, "Collecting"), 0);
        Intent topics = next(screen);
        assertEquals(1, topics.getIntExtra("BUNDLE_KEY_PAGE", -1)); // TOPIC_LIST
        assertEquals("2", topics.getBundleExtra("BUNDLE_KEY_ARGS").getString("gid"));
    }

    @Test
    public void plusFollowsTheGroupIntoTheFollowedSection() throws Exception {
        FragmentActivity visitor = MainActivityTest.tab(app, 2);
        ListView open = groups(visitor);
        // The subscribe view comes from a fresh getView for the row rather than from an on-screen
        // child, so the click works whether or not the list has been laid out.
        open.getAdapter().getView(row(open, "Collecting"), null, open).findViewById(R.id.group_subscribe).performClick();
        // As a visitor, the click starts the login screen for a result instead of following, and
        // the request code is checked exactly.
        ShadowActivity.IntentForResult login = shadowOf(visitor).getNextStartedActivityForResult();
        assertEquals("com.obtenex.app.ui.user.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(34, login.requestCode);

        signUp("13400000001");
        // The tab is opened anew after signUp so that its list is loaded for the signed-up user.
        FragmentActivity screen = MainActivityTest.tab(app, 2);
        ListView list = groups(screen);
        list.getAdapter().getView(row(list, "Collecting"), null, list).findViewById(R.id.group_subscribe).performClick();
        // Waits until the Collecting item reports is_followed above zero; row is called again
        // inside the lambda because the list may be reordered once the follow lands.
        await(() -> ((Group) list.getItemAtPosition(row(list, "Collecting"))).getIs_followed() > 0 ? list : null);
        int followed = row(list, "Collecting");
        // The item just above the followed row must carry the followed section's label, and
        // Collecting must now come before Chat in the list.
        assertEquals(app.getString(R.string.text_group_section_followed), ((Group) list.getItemAtPosition(followed - 1)).getSection_label());
        assertTrue(followed < row(list, "Chat"));
    }

    @Test
    public void tradesGroupOpensTheTradeList() throws Exception {
        FragmentActivity screen = MainActivityTest.tab(app, 2);
        ListView list = groups(screen);
        list.performItemClick(null, row(list, "Trades"), 0);
        // The intent started next is itself started, and the fragment its screen shows must be the
        // trade list.
        assertTrue(page((FragmentActivity) start(next(screen))) instanceof TradeListFragment); // TRADE_LIST
    }
}
