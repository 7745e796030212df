/*
 * Checks the two tabs of the my-topics screen. One account publishes a topic; a second account
 * publishes another and comments on the first. The published tab must then list only the second
 * account's own topic, the joined tab only the topic it commented on, and the publish page must
 * show the same published tab.
 */
package com.obtenex.app.ui.posts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.task.AddCommentTask;
import com.obtenex.app.ui.fragment.my.MyJoinTopicListFragment;
import com.obtenex.app.ui.fragment.my.MyTopicListFragment;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** My posts: what I published and what I took part in. */
public class MyPostsScreensTest extends PostsScreenTest {

    /** The tab of the given class in the pager page of the screen. */
    private static Fragment tab(FragmentActivity screen, Class<?> type) {
        // Only fragments already added to the pager page's child manager are searched; the first
        // instance of the class wins, and none at all fails the test with the class's simple name.
        for (Fragment f : page(screen).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void myTopicsListWhatIPublishedAndWhatIJoined() throws Exception {
        signUp("13900000061");
        String theirs = topic("Their old map");
        // Signing up again makes the second account the current user, so the next topic and the
        // comment belong to it.
        signUp("13900000062");
        topic("My new stamp");
        ok(new AddCommentTask(activity, theirs, "Where from?"));

        LinkHelper.showFragmentBack(activity, FragmentBackPage.USER_TOPIC_LIST);
        FragmentActivity mine = open(activity);
        Fragment published = tab(mine, MyTopicListFragment.class);
        Fragment joined = tab(mine, MyJoinTopicListFragment.class);
        assertNotNull(awaitItem(published.getView(), "My new stamp"));
        assertNotNull(awaitItem(joined.getView(), "Their old map"));
        // These checks don't wait: both lists have already loaded their items above, so a missing
        // item here means it was left out.
        assertNull(item(published.getView(), "Their old map"));
        assertNull(item(joined.getView(), "My new stamp"));

        LinkHelper.showFragmentBack(activity, FragmentBackPage.MYPUBLISH_PAGE);
        FragmentActivity publish = open(activity);
        assertNotNull(awaitItem(tab(publish, MyTopicListFragment.class).getView(), "My new stamp"));
    }
}
