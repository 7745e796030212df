/*
 * Exercises the search screens. One test searches trades, which open a separate list, then users,
 * which list in place and open a profile. It then checks the saved history order and its clearing,
 * and that past keywords come back as tappable hot words. Others search topics from the groups
 * screen, including a no-match case, and check that the trade search refuses an empty keyword and
 * keeps a searched one in its history.
 */
package com.obtenex.app.ui.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.ui.home.MainActivityTest;
import com.obtenex.app.ui.other.SearchTradeActivity;
import com.obtenex.app.ui.topic.TopicDetailActivity;
import com.obtenex.app.ui.user.UserProfileActivity;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: its types, the results, the saved history and the hot words. */
public class SearchScreensTest extends PostsScreenTest {

    /**
     * Types the keyword and presses search, the way a user would; each test calls it on the screen
     * it has open.
     */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_keyword)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchFindsTradesAndUsersAndKeepsHistoryAndHotWords() throws Exception {
        signUp("13900000051");
        trade("Tang dynasty coin", "300");
        LinkHelper.showSearch(activity);
        final FragmentActivity s = open(activity);

        // trades (the first type) open the trade list of the keyword
        search(s, "Tang");
        // The trade type is selected when the screen opens, so the search starts a new screen
        // rather than listing in place.
        FragmentActivity trades = open(s);
        assertNotNull(awaitItem(trades.getWindow().getDecorView(), "Tang dynasty coin"));

        // users, chosen from the type menu, list in place and open the profile
        s.findViewById(R.id.tv_search_type).performClick();
        // The type menu is a popup window; click finds the "Users" entry among the list items
        // inside its content.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "Users");
        assertEquals("Users", ((TextView) s.findViewById(R.id.tv_search_type)).getText().toString());
        search(s, "user0051");
        // The user results are added to the screen's platform fragment manager under a tag;
        // running the pending transaction makes that fragment findable.
        s.getFragmentManager().executePendingTransactions();
        View found = s.getFragmentManager().findFragmentByTag("search_list_user").getView();
        awaitItem(found, "user0051");
        click(found, "user0051");
        assertEquals(UserProfileActivity.class.getName(), next(s).getComponent().getClassName());

        // the history, newest first, shown when the keyword is cleared, until it is cleared too
        s.findViewById(R.id.search_del).performClick();
        View history = s.findViewById(R.id.history_list_view);
        // Newest first: "user0051" was searched last, so it sits at position 0 and "Tang" at 1.
        assertEquals(0, (int) (Integer) find(history, "user0051")[1]);
        assertEquals(1, (int) (Integer) find(history, "Tang")[1]);
        ((android.widget.ListView) history).getAdapter().getView(2, null, (android.view.ViewGroup) history).performClick();
        assertFalse(s.findViewById(R.id.history_view).isShown());

        // the searched words come back as hot words; a tap searches again
        LinkHelper.showSearch(activity);
        final FragmentActivity again = open(activity);
        // Hot words load from the server, so the new screen's tag view is polled for the keyword
        // searched before.
        assertNotNull(await(() -> textView(again.findViewById(R.id.hotword_tag), "user0051")));
        tap(again.findViewById(R.id.hotword_tag), "user0051");
        Intent list = next(again);
        // A tapped hot word searches again, passing it as "keyword" in the args bundle.
        assertEquals("user0051", list.getBundleExtra("BUNDLE_KEY_ARGS").getString("keyword"));
    }

    @Test
    public void topicSearchOfTheGroupsScreenOpensTheTopicFound() throws Exception {
        signUp("13900000052");
        topic("Rare silver panda");
        topic("Gold panda");
        // Tab 2 of the main screen is the groups screen, whose search icon opens the topic search.
        FragmentActivity groups = MainActivityTest.tab(activity, 2);
        groups.findViewById(R.id.iv_search).performClick();
        FragmentActivity s = open(groups);
        search(s, "silver");
        View results = s.findViewById(R.id.list_view);
        assertNotNull(awaitItem(results, "Rare silver panda"));
        // Only the topic whose text holds "silver" may be listed.
        assertEquals(null, item(results, "Gold panda"));
        click(results, "Rare silver panda");
        assertEquals(TopicDetailActivity.class.getName(), next(s).getComponent().getClassName());

        search(s, "bronze");
        final View none = s.findViewById(R.id.nodata_layout);
        // A keyword that matches nothing shows the empty layout instead of results.
        assertNotNull(await(() -> none.isShown() ? none : null));
    }

    @Test
    public void tradeSearchOpensTheTradeListOfTheKeywordAndKeepsIt() throws Exception {
        LinkHelper.showTradeSearch(activity);
        // The screen is built from the intent the helper queued, and setup takes it through
        // create, start and resume.
        ActivityController<SearchTradeActivity> screen = Robolectric.buildActivity(SearchTradeActivity.class, next(activity)).setup();
        SearchTradeActivity s = screen.get();
        search(s, "");
        // An empty keyword only shows this toast; the next search is the one that leaves the
        // screen.
        assertEquals("Search trades", ShadowToast.getTextOfLatestToast());
        search(s, "panda");
        assertEquals("panda", next(s).getBundleExtra("BUNDLE_KEY_ARGS").getString("keyword"));
        // Pausing and resuming stands in for coming back from the list; the history has to list
        // "panda" afterwards.
        screen.pause().resume(); // back from the list
        assertNotNull(item(s.findViewById(R.id.history_list_view), "panda"));
    }
}
