package com.obtenex.app.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher opens the main screen on its home tab, whose feed comes from
 * the server. Screens are started by their intents' components, as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        String url = "http://127.0.0.1:" + BackendServer.start(0) + "/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", url).commit();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /** Lets the main thread and the tasks' threads run for up to 10 s until next answers non-null. */
    private static <T> T await(java.util.concurrent.Callable<T> next) throws Exception {
        for (int i = 0; i < 100; i++) {
            T t = next.call();
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return next.call();
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherOpensHomeTab() throws Exception {
        ObteNexApplication app = (ObteNexApplication) RuntimeEnvironment.getApplication();
        app.setIsFirst(false); // the guide was seen
        final Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("com.obtenex.app.ui.SplashActivity", splash.getClass().getName());
        Intent main = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals("com.obtenex.app.ui.MainActivity", main.getComponent().getClassName());

        TabHost tabs = ((TabActivity) start(main)).getTabHost();
        assertEquals(0, tabs.getCurrentTab());
        Intent homeIntent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals("com.obtenex.app.ui.HomeActivity", homeIntent.getComponent().getClassName());

        // the home tab's feed: "recommended" and the server's two interest tags
        final Activity home = start(homeIntent);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertNotNull(await(() -> pager.getAdapter().getCount() == 3 ? pager : null));
        assertEquals("Coins", pager.getAdapter().getPageTitle(1));
    }
}
