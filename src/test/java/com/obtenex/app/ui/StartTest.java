package com.obtenex.app.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import com.obtenex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher opens the main screen on its home tab, whose feed comes from
 * the server. Screens are started by their intents' components, as the system does.
 */
public class StartTest extends ScreenTest {

    @Test
    public void launcherOpensHomeTab() throws Exception {
        app.setIsFirst(false); // the guide was seen
        final Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("com.obtenex.app.ui.SplashActivity", splash.getClass().getName());
        Intent main = next(splash);
        assertEquals("com.obtenex.app.ui.MainActivity", main.getComponent().getClassName());

        TabHost tabs = ((TabActivity) start(main)).getTabHost();
        assertEquals(0, tabs.getCurrentTab());
        Intent homeIntent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals("com.obtenex.app.ui.FragmentBackActivity", homeIntent.getComponent().getClassName());
        assertEquals(0, homeIntent.getIntExtra("BUNDLE_KEY_PAGE", -1)); // FragmentBackPage.HOME_PAGE

        // the home page's feed has loaded from the server
        final Activity home = start(homeIntent);
        assertEquals("com.obtenex.app.ui.fragment.home.HomeListFragment", page((FragmentActivity) home).getClass().getName());
        final View loading = home.findViewById(R.id.loading_layout);
        assertNotNull(await(() -> loading.getVisibility() == View.GONE ? loading : null));

        // rotated, the home screen stays open with its page
        ActivityController<FragmentBackActivity> rotated = Robolectric.buildActivity(FragmentBackActivity.class, homeIntent).setup();
        FragmentBackActivity before = rotated.get();
        rotated.recreate();
        assertFalse(before.isFinishing());
        assertEquals("com.obtenex.app.ui.fragment.home.HomeListFragment", page(rotated.get()).getClass().getName());
    }
}
