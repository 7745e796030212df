/*
 * Starts the splash screen through the launcher intent or through a view intent for an obtenex
 * URI. It checks which screen opens next and what the screen leaves in the app's login state.
 * Tests that expect the advert or the main screen first call setIsFirst(false). The login tests
 * sign a user up and then clear the in-memory user, so only the saved login remains; in the last
 * test its password has been replaced by a different string.
 */
package com.obtenex.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obtenex.app.R;

import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's branches: the advert, a launch link, the automatic login of a saved user, a refused one. */
public class SplashActivityTest extends ScreenTest {

    @Test
    public void advertShowsThenTheAppGoesOn() throws Exception {
        app.setIsFirst(false);
        // The launch intent for the app's own package resolves to the splash screen.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View advert = splash.findViewById(R.id.iv_ad);
        // The advert's visibility is awaited before the main screen is expected as the next start.
        assertNotNull(await(() -> advert.getVisibility() == View.VISIBLE ? advert : null));
        assertEquals("com.obtenex.app.ui.MainActivity", next(splash).getComponent().getClassName());
    }

    @Test
    public void launchLinkOpensItsTarget() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("obtenex://topic/42"));
        // The component is resolved from the manifest, so start creates whichever activity handles
        // the URI.
        view.setComponent(view.resolveActivity(app.getPackageManager()));
        Activity splash = start(view);
        Intent target = next(splash);
        assertEquals("com.obtenex.app.ui.topic.TopicDetailActivity", target.getComponent().getClassName());
        assertEquals("42", target.getStringExtra("tid"));
        // After handing the link on, the splash screen finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startClosedAtOnceOpensNoLink() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("obtenex://topic/42"));
        view.setComponent(view.resolveActivity(app.getPackageManager()));
        // The whole lifecycle runs to destroy before the main looper is advanced by one second,
        // and no screen may then start from the link.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedUserIsLoggedInOnStart() throws Exception {
        app.setIsFirst(false);
        String uid = signUp("13800000001");
        app.setUser(null); // a new start: only the saved login remains
        // The token is cleared too, so a non-empty token afterwards shows the start logged in
        // again.
        app.clearUserToken();
        Intent main = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertEquals("com.obtenex.app.ui.MainActivity", main.getComponent().getClassName());
        assertEquals(uid, app.getLoginUser().getId());
        assertFalse(app.getUserToken().isEmpty());
    }

    @Test
    public void refusedSavedLoginIsForgotten() throws Exception {
        app.setIsFirst(false);
        signUp("13800000002");
        app.setUser(null);
        // The saved password is replaced, so the automatic login is refused.
        app.setLoginInfo("13800000002", "changed elsewhere");
        Intent main = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertEquals("com.obtenex.app.ui.MainActivity", main.getComponent().getClassName());
        // The main screen still opens, with is_cache true, and both the saved username and the
        // user are cleared.
        assertTrue(main.getBooleanExtra("is_cache", false));
        assertEquals("", app.getUsername());
        assertNull(app.getLoginUser());
    }
}
