package com.obtenex.app.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.widget.infiniteviewpager.InfinitePagerAdapter;
import com.android.core.widget.infiniteviewpager.InfiniteViewPager;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.UpdateUserInfoTask;
import com.obtenex.app.ui.HomeActivity;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.fragment.home.TabListFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: feed tabs and their lists, the advert banner, the nav grid and the publish window. */
public class HomeActivityTest extends ScreenTest {

    /** A trade in "Ancient coins" (under "Coins"), as the trade form publishes it. */
    private Topic coinTrade() throws Exception {
        signUp("13600000002");
        AddTopicTask task = new AddTopicTask(activity, 0, "", "Song dynasty coin", upload());
        task.setType(5);
        task.setTrade_price("50");
        task.setPid("1");
        task.setCid("11");
        return ok(task);
    }

    private static ListView feed(FragmentActivity home, String cid) throws Exception {
        return await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabListFragment && cid.equals(f.getArguments().getString("cid")) && f.getView() != null) {
                    ListView list = (ListView) f.getView().findViewById(android.R.id.list);
                    View loading = f.getView().findViewById(R.id.loading_layout);
                    return loading.getVisibility() == View.GONE ? list : null;
                }
            }
            return null;
        });
    }

    @Test
    public void feedTabsListTradesOfTheirCategory() throws Exception {
        Topic trade = coinTrade();
        final HomeActivity home = (HomeActivity) start(new Intent(app, HomeActivity.class));
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        await(() -> pager.getAdapter().getCount() == 3 ? pager : null);
        assertEquals("Stamps", pager.getAdapter().getPageTitle(2));

        ListView recommended = feed(home, "0");
        int row = recommended.getHeaderViewsCount(); // the first trade, below the list's headers
        assertEquals(row + 1, recommended.getAdapter().getCount() - recommended.getFooterViewsCount());
        recommended.performItemClick(null, row, 0);
        Intent detail = next(home);
        assertEquals("com.obtenex.app.ui.topic.TradeDetailActivity", detail.getComponent().getClassName());
        assertEquals(trade.getId(), detail.getStringExtra("tid"));

        ListView coins = feed(home, "1"); // "Coins" takes in its "Ancient coins"
        assertEquals(row + 1, coins.getAdapter().getCount() - coins.getFooterViewsCount());
        pager.setCurrentItem(2); // "Stamps": nothing on sale there
        assertNotNull(feed(home, "2"));
        View stamps = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof TabListFragment && "2".equals(f.getArguments().getString("cid"))) stamps = f.getView();
        assertEquals(View.VISIBLE, stamps.findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    public void loginRebuildsTheTabsFromTheUsersInterests() throws Exception {
        final HomeActivity home = (HomeActivity) start(new Intent(app, HomeActivity.class));
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        await(() -> pager.getAdapter().getCount() == 3 ? pager : null);
        signUp("13600000003");
        Map<String, String> tags = new HashMap<>();
        tags.put("tags", "2");
        UpdateUserInfoTask choose = new UpdateUserInfoTask(activity, false);
        choose.setParams(tags);
        ok(choose);
        EventBus.getDefault().post(new LoginEvent("com.obtenex.app.action.USER_LOGIN", app.getUser_2())); // as the login screen does
        await(() -> pager.getAdapter().getCount() == 2 ? pager : null);
        assertEquals("Stamps", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void bannerNavAndHeaderOpenTheirTargets() throws Exception {
        HomeActivity home = (HomeActivity) start(new Intent(app, HomeActivity.class));
        InfiniteViewPager banner = (InfiniteViewPager) home.findViewById(R.id.viewpager);
        InfinitePagerAdapter adverts = await(() -> {
            InfinitePagerAdapter a = (InfinitePagerAdapter) banner.getAdapter();
            return a.getItemCount() == 2 ? a : null;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_view).getVisibility());
        adverts.getView(1, null, banner).performClick();
        Intent auctions = next(home);
        assertEquals("com.obtenex.app.ui.FragmentBackActivity", auctions.getComponent().getClassName());
        assertEquals(2, auctions.getIntExtra("BUNDLE_KEY_PAGE", -1)); // AUCTION_LIST

        GridView nav = await(() -> (GridView) home.findViewById(R.id.gridview));
        await(() -> nav.getAdapter().getCount() == 4 ? nav : null);
        View news = nav.getAdapter().getView(3, null, nav);
        assertEquals("News", ((TextView) news).getText().toString());
        news.performClick();
        assertEquals(3, next(home).getIntExtra("BUNDLE_KEY_PAGE", -1)); // NEWS_LIST

        home.findViewById(R.id.view_search).performClick();
        assertEquals("com.obtenex.app.ui.other.SearchActivity", next(home).getComponent().getClassName());
        home.findViewById(R.id.iv_user_feed).performClick();
        assertEquals("com.obtenex.app.ui.user.UserFeedActivity", next(home).getComponent().getClassName());
    }

    @Test
    public void publishNeedsLoginThenOpensTheChosenForm() throws Exception {
        HomeActivity home = (HomeActivity) start(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.iv_publish).performClick();
        assertEquals("com.obtenex.app.ui.user.LoginActivity", next(home).getComponent().getClassName());
        assertTrue(shadowOf(app).getLatestPopupWindow() == null);

        signUp("13600000001");
        home.findViewById(R.id.iv_publish).performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.publish_trade).performClick();
        Intent form = next(home);
        assertEquals("com.obtenex.app.ui.PublishBackActivity", form.getComponent().getClassName());
        assertEquals(15, form.getIntExtra("BUNDLE_KEY_PAGE", -1)); // PUBLISH_TRADE
        FragmentActivity publish = (FragmentActivity) start(form);
        DialogFragment trade = (DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("page");
        assertTrue(trade.getDialog().isShowing());
        trade.dismiss(); // the form closed: its screen goes too
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(publish.isFinishing());

        // a topic published (the form posts it): the window closes, the topic's group opens
        AddTopicTask task = new AddTopicTask(activity, 0, "2", "Fair notes", upload());
        Topic topic = ok(task);
        EventBus.getDefault().post(new TopicEvent("com.obtenex.app.action.PUBLISH_COMPLETE", topic));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Intent group = next(home);
        assertEquals(1, group.getIntExtra("BUNDLE_KEY_PAGE", -1)); // TOPIC_LIST
        assertEquals("2", group.getBundleExtra("BUNDLE_KEY_ARGS").getString("gid"));
    }
}
