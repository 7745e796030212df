/*
 * Opens a news channel's list, clicks one item and checks that the launching intent carries that
 * item's id. On the detail page it fetches the URL the web view last loaded and checks the body,
 * checks that a link of an unhandled scheme is intercepted, and posts a comment that must appear
 * with the count updated.
 */
package com.obtenex.app.ui.posts;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the channels' lists, a news item's page and its comments. */
public class NewsScreensTest extends PostsScreenTest {

    @Test
    public void commentShowsUnderTheNewsOpenedFromItsChannel() throws Exception {
        signUp("13900000031");
        LinkHelper.showNewsListTask(activity, "3");
        FragmentActivity news = open(activity);
        View root = news.getWindow().getDecorView();
        Topic fair = awaitItem(root, "Spring coin fair");
        click(root, "Spring coin fair");
        Intent open = next(news);
        // The detail screen reads the news item's id as "tid" from the args bundle, so this
        // compares it with the clicked item's id.
        assertEquals(fair.getId(), open.getBundleExtra("BUNDLE_KEY_ARGS").getString("tid"));

        final FragmentActivity detail = (FragmentActivity) start(open);
        View page = page(detail).getView();
        // The web view loads its URL asynchronously, so the last loaded URL is polled until it is
        // set.
        String url = await(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream body = new URL(url).openStream()) { // what the page's web view shows
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("Spring coin fair opens this weekend."));
        }
        // a link of a scheme no installed app handles leaves the page as it is
        shadowOf(app).checkActivities(true);
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coinshop://fair"));
        ((EditText) page.findViewById(R.id.et_comment)).setText("See you there");
        // The comment box and send button sit in the page fragment's view, not in the activity's
        // own layout.
        page.findViewById(R.id.btn_comment_send).performClick();
        assertNotNull(awaitItem(page, "See you there"));
        assertEquals("1 comments", ((TextView) page.findViewById(R.id.tv_comment_num)).getText().toString());
    }
}
