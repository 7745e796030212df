/*
 * Drives the photo-post screens against the running server. The first test publishes through the
 * list's publish dialog, finds the post by its text, opens its detail, likes it and comments on
 * it. The second seeds twelve posts with AddBeautyTask and checks that the first page holds ten
 * and that a pull-up adds only the other two. Each test signs up its own account before anything
 * else.
 */
package com.obtenex.app.ui.posts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.core.view.pinterest.PinterestListView;
import com.android.core.view.pinterest.internal.PLA_AdapterView;
import com.dorvavia.view.pulltorefresh.PullToRefreshListViewTest;
import com.obtenex.app.R;
import com.obtenex.app.task.AddBeautyTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Photo posts: publish one, like it and comment on it. */
public class BeautyScreensTest extends PostsScreenTest {

    @Test
    public void publishedPhotoIsShownLikedAndCommented() throws Exception {
        signUp("13900000041");
        LinkHelper.showBeautyListTask(activity, "");
        final FragmentActivity list = open(activity);
        list.findViewById(R.id.iv_publish).performClick();
        // The publish click only queues the dialog's transaction; running it now attaches the
        // fragment, so findFragmentByTag below can return it.
        list.getSupportFragmentManager().executePendingTransactions();
        Fragment form = list.getSupportFragmentManager().findFragmentByTag("add_beauty_dialog");
        ((EditText) form.getView().findViewById(R.id.et_content)).setText("My stamp album");
        addPhoto(list, form);
        form.getView().findViewById(R.id.btn_right).performClick();
        // The decor view covers the whole window, so text searches under it reach both the list
        // and anything shown over it.
        final View root = list.getWindow().getDecorView();
        assertNotNull(await(() -> textView(root, "My stamp album")));

        // tap climbs from the matching text view to the nearest parent with a click listener,
        // which opens the detail screen that open(list) then starts.
        tap(root, "My stamp album");
        final FragmentActivity detail = open(list);
        final View like = detail.findViewById(R.id.iv_like);
        // Liking before the detail has loaded the post could act on no data, so the test first
        // waits for the post's text to appear.
        await(() -> textView(detail.getWindow().getDecorView(), "My stamp album"));
        like.performClick();
        // The like's selected state changes only after the server answers, so it is polled rather
        // than read once.
        assertNotNull(await(() -> like.isSelected() ? like : null));
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Lovely");
        detail.findViewById(R.id.btn_comment_send).performClick();
        assertNotNull(awaitItem(detail.findViewById(R.id.listview), "Lovely"));
        assertEquals("1 comments", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void showPostsPageListsEachPostOnce() throws Exception {
        signUp("13900000042");
        // ok runs each task to its end, so all twelve posts exist before the screen opens; their
        // texts end in 0 to 11.
        for (int i = 0; i < 12; i++) ok(new AddBeautyTask(activity, "1", "My coin tray " + i, upload()));
        LinkHelper.showBeauty(activity, "");
        final View root = open(activity).getWindow().getDecorView();
        // Waiting for the last published post shows that the first page has loaded.
        assertNotNull(await(() -> textView(root, "My coin tray 11")));
        // the page shows 10 of the 12 posts; a pull-up adds the other 2, each once
        PinterestListView posts = (PinterestListView) root.findViewById(R.id.xlist_view);
        // The adapter is taken once and read again after the pull-up, so the check holds only if
        // that same adapter grows.
        final ListAdapter shown = ((PLA_AdapterView<?>) posts.getRefreshableView().getChildAt(0)).getAdapter();
        assertEquals(10, shown.getCount());
        posts.getRefreshableView().fullScroll(View.FOCUS_DOWN);
        // The list is scrolled to its end first; the negative distance drags upward there, which
        // asks for the next page.
        PullToRefreshListViewTest.pull(posts, -400);
        assertNotNull(await(() -> shown.getCount() > 10 ? shown : null));
        // Exactly twelve means the second page added two rows and repeated none of the first ten.
        assertEquals(12, shown.getCount());
    }
}
