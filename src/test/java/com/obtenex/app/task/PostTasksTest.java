/*
 * Drives post tasks against the test server and checks the server's answers afterwards. Each test
 * signs up its own user, who then authors what it publishes. publish creates a topic carrying one
 * freshly uploaded picture.
 */
package com.obtenex.app.task;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.Topic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Posts through the app's tasks where no screen test goes: deleting a comment, dropping a favourite,
 * the show posts asked for without a RefreshInfo.
 */
public class PostTasksTest extends BackendTaskTest {

    private Topic publish(String content) throws Exception {
        // ok asserts error code 0 and answers the created Topic, whose id each test passes to
        // later tasks.
        return ok(new AddTopicTask(activity, 0, "1", content, upload()));
    }

    @Test
    public void deletedCommentIsNoLongerCounted() throws Exception {
        signUp("13900000002");
        Topic topic = publish("Ask me");
        ok(new AddCommentTask(activity, topic.getId(), "Nice piece"));
        CommonListResult<Comment> comments = call(new GetCommentListTask(activity, new RefreshInfo(), topic.getId(), 1));
        // The comment's id is read from the list. With a single comment on the topic, index 0 is
        // the one just added.
        ok(new DeleteCommentTask(activity, comments.getResultData().get(0).getId()));
        // The topic is fetched again after the delete, so its comment count comes from the server.
        assertEquals(0, ((Topic) ok(new GetTopicInfoTask(activity, topic.getId()))).getComment_count());
    }

    @Test
    public void droppedFavouriteLeavesMyFavourites() throws Exception {
        signUp("13900000003");
        Topic topic = publish("Keep me");
        ok(new AddFavTask(activity, topic.getId()));
        ok(new RemoveFavTask(activity, topic.getId()));
        CommonListResult<Topic> favs = call(new GetMyFavTopicListTask(activity, (PullToRefreshListView) null,
                new RefreshInfo(), null));
        // The server's total must drop to 0, not only the returned page.
        assertEquals(0, favs.getResultTotal());
    }

    @Test
    public void showPostsWithoutRefreshInfoAreAskedForByTheTasksOwnPage() throws Exception {
        signUp("13900000004");
        ok(new AddBeautyTask(activity, "", "My shelf", upload()));
        // The task is built with no RefreshInfo, yet the newest post must come first.
        CommonListResult<Beauty> posts = call(new GetBeautyListTask(activity));
        assertEquals("My shelf", posts.getResultData().get(0).getContent());
    }
}
