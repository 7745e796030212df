/*
 * Starts the screen named by each intent through show and ScreenTest.start, then follows
 * getNextStartedActivity, clicking through the guide when it appears, until a TabActivity comes
 * up. The home screen is started from the current tab's content intent. The code then waits,
 * through await with suppliers that give null until their condition holds, for the banner adverts,
 * the navigation grid and the end of loading, and prints up to five feed entries. BackendServer is
 * stopped in finally whatever happens.
 */
package com.obtenex.app;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Navigate;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.adapter.AdvertPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import backend.BackendServer;

import static com.obtenex.app.ui.ScreenTest.await;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start program (not a test): starts the backend stand-in on port 8080 (the app's default
 * api_base_url) or -Dport, launches the app from its launcher as the system does, follows it to the
 * home tab (HomeListFragment) and prints each screen reached and what the home page shows. Run by
 * mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObteNexApplication.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        // Integer.getInteger reads the system property "port" and falls back to 8080.
        int port = Integer.getInteger("port", 8080);
        BackendServer.start(port);
        System.out.println("backend stand-in: http://127.0.0.1:" + port + "/");
        try {
            ObteNexApplication app = (ObteNexApplication) RuntimeEnvironment.getApplication();
            // Only a port other than 8080 is written to api_base_url; commit saves it
            // synchronously, before the launch below.
            if (port != 8080) {
                PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString("api_base_url", "http://127.0.0.1:" + port + "/").commit();
            }
            Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            while (!(screen instanceof TabActivity)) {
                final Activity from = screen;
                // The guide screen is recognised by iv_start; the pager is moved to index 3 before
                // the click.
                if (from.findViewById(R.id.iv_start) != null) { // the first run's guide: to its last page, "start"
                    ((ViewPager) from.findViewById(R.id.viewPager)).setCurrentItem(3);
                    from.findViewById(R.id.iv_start).performClick();
                }
                // The lambda gets its own final copy of the current screen, because screen is
                // reassigned on every pass.
                screen = show(await(() -> shadowOf(from).getNextStartedActivity()));
            }
            TabHost tabs = ((TabActivity) screen).getTabHost();
            // The tab host's own start is not relied on; the current tab's content intent is
            // started separately.
            Activity home = show(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
            System.out.println("home page: " + ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("page").getClass().getName());

            ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);
            final AdvertPagerAdapter adverts = (AdvertPagerAdapter) banner.getAdapter();
            // The adapter is filled only after data arrives, so printing waits until it has items.
            await(() -> adverts.getItemCount() > 0 ? adverts : null);
            for (int i = 0; i < adverts.getItemCount(); i++) System.out.println("banner advert: " + adverts.getItem(i).getTitle());
            // The grid may not exist yet, so the lookup itself is awaited and its entries are
            // awaited afterwards.
            final GridView nav = await(() -> (GridView) home.findViewById(R.id.gridview));
            await(() -> nav.getAdapter().getCount() > 0 ? nav : null);
            for (int i = 0; i < nav.getAdapter().getCount(); i++) System.out.println("nav entry: " + ((Navigate) nav.getAdapter().getItem(i)).getName());
            final View loading = home.findViewById(R.id.loading_layout);
            // The feed is read only after the loading layout has become GONE.
            await(() -> loading.getVisibility() == View.GONE ? loading : null);
            ListView feed = ((PullToRefreshListView) home.findViewById(R.id.list_view)).getRefreshableView();
            int shown = 0;
            // Walks only the positions between the header and footer views and stops after five
            // entries; shown keeps the count for the empty-feed message.
            for (int i = feed.getHeaderViewsCount(); i < feed.getCount() - feed.getFooterViewsCount() && shown < 5; i++, shown++) {
                Topic t = (Topic) feed.getItemAtPosition(i);
                System.out.println("feed: " + t.getContent() + " (" + t.getTrade_price() + ")");
            }
            if (shown == 0) System.out.println("feed: no trades on sale yet");
        } finally {
            BackendServer.stop();
        }
    }

    /** Starts the screen the intent names, through its whole start, and prints it. */
    private static Activity show(Intent intent) throws Exception {
        // Prints the class name from the intent's component, so every intent passed here must name
        // its component explicitly.
        System.out.println("screen: " + intent.getComponent().getClassName());
        return ScreenTest.start(intent);
    }
}
