/*
 * Starts the discovery screens by their classes and checks what they show and open.
 * DiscoveryActivity is first started before any show post exists, so its dot stays hidden and its
 * arrow is shown. After a sign-up and a post, a new screen shows the dot until the track-point
 * broadcast turns it back into the arrow. click taps a view and answers the class name of the
 * screen started, with the ui package prefix removed. The advert list and the web page are checked
 * for their titles, search entry and loaded page.
 */
package com.obtenex.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.obtenex.app.R;
import com.obtenex.app.task.AddBeautyTask;
import com.obtenex.app.ui.DiscoveryActivity;
import com.obtenex.app.ui.DiscoveryAdvertActivity;
import com.obtenex.app.ui.DiscoveryWebActivity;
import com.obtenex.app.ui.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Discovery screens of another version (nothing opens them): they open and work when started. */
public class DiscoveryTest extends ScreenTest {

    private String click(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        // next waits up to 15 s and then answers null, so a view that starts nothing ends in a
        // NullPointerException here.
        return next(screen).getComponent().getClassName().replace("com.obtenex.app.ui.", "");
    }

    @Test
    public void discoveryMarksNewShowPostsAndOpensItsEntries() throws Exception {
        Activity quiet = start(new Intent(app, DiscoveryActivity.class));
        // With no show post yet, the dot is awaited hidden, and the arrow must then be visible.
        await(() -> quiet.findViewById(R.id.beauty_dot).getVisibility() == View.GONE ? quiet : null);
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.beauty_arrow).getVisibility());

        signUp("13200000001");
        ok(new AddBeautyTask(activity, "", "My coin album", upload()));
        final Activity discovery = start(new Intent(app, DiscoveryActivity.class));
        assertNotNull(await(() -> discovery.findViewById(R.id.beauty_dot).getVisibility() == View.VISIBLE ? discovery : null));
        assertEquals(View.GONE, discovery.findViewById(R.id.beauty_arrow).getVisibility());
        // The track-point broadcast swaps them back: the arrow is awaited visible and the dot must
        // be hidden.
        app.sendBroadcast(new Intent("com.obtenex.app.action.DISCOVERY_TRACK_POINT"));
        await(() -> discovery.findViewById(R.id.beauty_arrow).getVisibility() == View.VISIBLE ? discovery : null);
        assertEquals(View.GONE, discovery.findViewById(R.id.beauty_dot).getVisibility());

        assertEquals("other.SearchActivity", click(discovery, R.id.view_search));
        assertEquals("FragmentBackActivity", click(discovery, R.id.view_beauty));
        assertEquals("topic.TopicVoteActivity", click(discovery, R.id.view_lei));
        assertEquals("user.TopUserActivity", click(discovery, R.id.view_bang));
        assertEquals("topic.TopTopicActivity", click(discovery, R.id.view_jian));
        discovery.findViewById(R.id.view_interest).performClick();
        // The interest entry starts a screen whose url extra carries act, app and the logged-in
        // user's token as query parameters.
        Uri interest = Uri.parse(next(discovery).getStringExtra("url"));
        assertEquals("interest", interest.getQueryParameter("act"));
        assertEquals("touch", interest.getQueryParameter("app"));
        assertEquals(app.getUserToken(), interest.getQueryParameter("token"));
    }

    @Test
    public void advertListAndWebPageOpen() throws Exception {
        Activity adverts = start(new Intent(app, DiscoveryAdvertActivity.class));
        assertEquals(app.getString(R.string.title_discovery), ((TextView) adverts.findViewById(R.id.top_title)).getText().toString());
        assertEquals("other.SearchActivity", click(adverts, R.id.btn_search));

        String uid = signUp("13200000002");
        Activity web = start(new Intent(app, DiscoveryWebActivity.class));
        // The web view's last loaded URL must carry the discovery act, the touch app value and the
        // uid just answered by signUp.
        Uri page = Uri.parse(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("www.app-host.example", page.getHost());
        assertEquals("discovery", page.getQueryParameter("act"));
        assertEquals("touch", page.getQueryParameter("app"));
        assertEquals(uid, page.getQueryParameter("uid"));
        assertEquals(app.getString(R.string.title_discovery), ((TextView) web.findViewById(R.id.top_title)).getText().toString());
    }
}
