/*
 * Exercises the home tab, opened as tab 0. The helper trade fills the server's feed by signing up
 * and posting a trade through AddTopicTask. The tests wait for the feed, banner or nav grid to
 * fill, then click and read the intent the home screen starts next. The publish test runs in a
 * fixed order: a visitor's click leads to login and shows no popup, a signed-up click shows the
 * publish window, and closing the trade form's dialog finishes its screen. Finally a TopicEvent
 * posted on the EventBus closes the window and opens the topic's group.
 */
package com.obtenex.app.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.widget.infiniteviewpager.InfinitePagerAdapter;
import com.android.core.widget.infiniteviewpager.InfiniteViewPager;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.ui.ScreenTest;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeListFragment): the server's trade feed, the advert banner, the nav grid, search and the publish window. */
public class HomePageTest extends ScreenTest {

    @Test
    public void feedShowsTheServersTradesAndOpensOne() throws Exception {
        Topic trade = trade();

        FragmentActivity home = MainActivityTest.tab(app, 0);
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.list_view)).getRefreshableView();
        int row = feed.getHeaderViewsCount(); // the first trade, below the adverts
        // Waits until at least one data row lies past the headers; with two headers and no footer,
        // for example, the count must reach 3.
        await(() -> feed.getCount() - feed.getFooterViewsCount() > row ? feed : null);
        // Once rows have arrived, the loading layout must be gone.
        assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Song dynasty coin", ((Topic) feed.getItemAtPosition(row)).getContent());
        feed.performItemClick(null, row, 0);
        Intent detail = next(home);
        assertEquals("com.obtenex.app.ui.topic.TradeDetailActivity", detail.getComponent().getClassName());
        assertEquals(trade.getId(), detail.getStringExtra("tid"));
    }

    @Test
    public void bannerNavAndSearchOpenTheirTargets() throws Exception {
        trade(); // an empty feed hides the list, and with it the banner and nav above the rows
        FragmentActivity home = MainActivityTest.tab(app, 0);
        InfiniteViewPager banner = (InfiniteViewPager) home.findViewById(R.id.viewpager);
        // The banner adapter is read again on each try and accepted only when it reports two
        // adverts; the adapter is then kept for the click below.
        InfinitePagerAdapter adverts = await(() -> {
            InfinitePagerAdapter a = (InfinitePagerAdapter) banner.getAdapter();
            return a.getItemCount() == 2 ? a : null;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_view).getVisibility());
        // Advert 1 is built through getView and clicked directly, so the pager never has to scroll
        // to it.
        adverts.getView(1, null, banner).performClick();
        Intent auctions = next(home);
        assertEquals("com.obtenex.app.ui.FragmentBackActivity", auctions.getComponent().getClassName());
        assertEquals(2, auctions.getIntExtra("BUNDLE_KEY_PAGE", -1)); // AUCTION_LIST

        // The grid sits inside the nav pager and may not exist yet, so the lookup itself is
        // awaited; a missing view casts to null, which counts as not yet.
        GridView nav = await(() -> (GridView) home.findViewById(R.id.nav_pager).findViewById(R.id.gridview));
        await(() -> nav.getAdapter().getCount() == 4 ? nav : null);
        // Entry 3, the last of the four, must be a TextView labelled News.
        View news = nav.getAdapter().getView(3, null, nav);
        assertEquals("News", ((TextView) news).getText().toString());
        news.performClick();
        assertEquals(3, next(home).getIntExtra("BUNDLE_KEY_PAGE", -1)); // NEWS_LIST

        home.findViewById(R.id.view_search).performClick();
        assertEquals("com.obtenex.app.ui.other.SearchActivity", next(home).getComponent().getClassName());
    }

    @Test
    public void publishNeedsLoginThenOpensTheChosenForm() throws Exception {
        FragmentActivity home = MainActivityTest.tab(app, 0);
        home.findViewById(R.id.iv_publish).performClick();
        assertEquals("com.obtenex.app.ui.user.LoginActivity", next(home).getComponent().getClassName());
        // Before login, no popup window of any kind has been shown.
        assertTrue(shadowOf(app).getLatestPopupWindow() == null);

        signUp("13600000001");
        home.findViewById(R.id.iv_publish).performClick();
        // After signUp, the same button shows the publish window, which is read as the app's
        // latest popup.
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.publish_trade).performClick();
        Intent form = next(home);
        assertEquals("com.obtenex.app.ui.PublishBackActivity", form.getComponent().getClassName());
        assertEquals(15, form.getIntExtra("BUNDLE_KEY_PAGE", -1)); // PUBLISH_TRADE
        FragmentActivity publish = (FragmentActivity) start(form);
        // The publish screen's page is a DialogFragment whose dialog must already be showing.
        DialogFragment trade = (DialogFragment) page(publish);
        assertTrue(trade.getDialog().isShowing());
        trade.dismiss(); // the form closed: its screen goes too
        // Idling the main looper lets work posted by the dismissal run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(publish.isFinishing());

        // a topic published (the form posts it): the window closes, the topic's group opens
        Topic topic = ok(new AddTopicTask(activity, 0, "2", "Fair notes", upload()));
        // The event carries a topic really posted to group 2 through ok, so the group intent
        // checked below must carry that topic's gid.
        EventBus.getDefault().post(new TopicEvent("com.obtenex.app.action.PUBLISH_COMPLETE", topic));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Intent group = next(home);
        assertEquals(1, group.getIntExtra("BUNDLE_KEY_PAGE", -1)); // TOPIC_LIST
        assertEquals("2", group.getBundleExtra("BUNDLE_KEY_ARGS").getString("gid"));
    }

    /** A trade on sale in the server's feed. */
    private Topic trade() throws Exception {
        // Signs up first, because posting needs a logged-in user. Type 5 with a price, pid and cid
        // gives the trade that the feed test reads back by its content.
        signUp("13600000002");
        AddTopicTask task = new AddTopicTask(activity, 0, "", "Song dynasty coin", upload());
        task.setType(5);
        task.setTrade_price("50");
        task.setPid("1");
        task.setCid("11");
        return ok(task);
    }
}
