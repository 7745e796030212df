package com.obtenex.app.ui.posts;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** News: the channels' lists and a news item's comments. */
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
        assertEquals(fair.getId(), open.getBundleExtra("BUNDLE_KEY_ARGS").getString("tid"));

        final FragmentActivity detail = (FragmentActivity) start(open);
        View page = page(detail).getView();
        ((EditText) page.findViewById(R.id.et_comment)).setText("See you there");
        page.findViewById(R.id.btn_comment_send).performClick();
        assertNotNull(awaitItem(page, "See you there"));
        assertEquals("1 comments", ((TextView) page.findViewById(R.id.tv_comment_num)).getText().toString());
    }
}
