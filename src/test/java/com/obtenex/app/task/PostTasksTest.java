package com.obtenex.app.task;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.FullSearch;
import com.obtenex.app.bean.Topic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Posts through the app's tasks: publish, list, open, comment, favourite, report, show posts, search. */
public class PostTasksTest extends BackendTaskTest {

    private Topic publish(String content) throws Exception {
        return ok(new AddTopicTask(activity, 0, "1", content, upload()));
    }

    private CommonListResult<Topic> groupTopics() {
        return call(new GetTopicListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null, "1", "", "", 0));
    }

    @Test
    public void publishedTopicIsListedAndOpens() throws Exception {
        signUp("13900000001");
        refused(new AddTopicTask(activity, 0, "404", "No such group", ""), "Choose a group");
        Topic first = publish("First find");
        Topic second = publish("Second find");

        CommonListResult<Topic> list = groupTopics();
        assertEquals(2, list.getResultTotal());
        assertEquals(second.getId(), list.getResultData().get(0).getId());

        Topic shown = ok(new GetTopicInfoTask(activity, first.getId()));
        assertEquals("First find", shown.getContent());
        assertEquals(1, shown.getHits());
        assertTrue(shown.getPic().startsWith(baseUrl + "uploads/"));
        assertEquals(app.getUserId_2(), shown.getUid());
    }

    @Test
    public void commentsAreCountedAndListed() throws Exception {
        signUp("13900000002");
        Topic topic = publish("Ask me");
        refused(new AddCommentTask(activity, topic.getId(), ""), "content is missing");
        Topic after = ok(new AddCommentTask(activity, topic.getId(), "Nice piece"));
        assertEquals(1, after.getComment_count());

        CommonListResult<Comment> comments = call(new GetCommentListTask(activity, new RefreshInfo(), topic.getId(), 1));
        assertEquals(1, comments.getResultTotal());
        assertEquals("Nice piece", comments.getResultData().get(0).getContent());
        ok(new DeleteCommentTask(activity, comments.getResultData().get(0).getId()));
        assertEquals(0, ((Topic) ok(new GetTopicInfoTask(activity, topic.getId()))).getComment_count());
    }

    @Test
    public void favouritesShowInTheListAndOnThePost() throws Exception {
        signUp("13900000003");
        Topic topic = publish("Keep me");
        ok(new AddFavTask(activity, topic.getId()));
        refused(new AddFavTask(activity, topic.getId()), "It is in your favourites already");
        assertEquals(1, ((Topic) ok(new GetTopicInfoTask(activity, topic.getId()))).getIs_fav());
        CommonListResult<Topic> favs = call(new GetMyFavTopicListTask(activity, (PullToRefreshListView) null,
                new RefreshInfo(), null));
        assertEquals(topic.getId(), favs.getResultData().get(0).getId());

        ok(new RemoveFavTask(activity, topic.getId()));
        favs = call(new GetMyFavTopicListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null));
        assertEquals(0, favs.getResultTotal());
    }

    @Test
    public void reportsOfThreeUsersTakeThePostOutOfTheLists() throws Exception {
        signUp("13900000004");
        Topic topic = publish("Fake coins");
        for (int i = 5; i <= 7; i++) {
            signUp("1390000000" + i);
            ok(new AddReportTask(activity, topic.getId(), "fake"));
            assertEquals(i < 7 ? 1 : 0, groupTopics().getResultTotal());
        }
        refused(new AddReportTask(activity, topic.getId(), "fake"), "You reported this already");
    }

    @Test
    public void showPostIsLikedOnce() throws Exception {
        signUp("13900000008");
        refused(new AddBeautyTask(activity, "1", "My coin", ""), "Add at least one picture");
        Beauty post = ok(new AddBeautyTask(activity, "1", "My coin", upload()));
        Beauty liked = ok(new AddBeautyVoteTask(activity, post.getId()));
        assertEquals(1, liked.getPointlike_count());
        assertEquals(1, liked.getIs_voted());
        refused(new AddBeautyVoteTask(activity, post.getId()), "You like this already");
    }

    @Test
    public void searchFindsTradesAndAuctionsByKeyword() throws Exception {
        signUp("13900000009");
        AddTopicTask trade = new AddTopicTask(activity, 0, "", "Silver dragon coin", upload());
        trade.setType(5);
        trade.setTrade_price("80");
        ok(trade);
        AddTopicTask auction = new AddTopicTask(activity, 0, "", "Gold dragon coin", upload());
        auction.setType(3);
        auction.setStart_price("10");
        auction.setStep_price("5");
        auction.setEnd_time("10:00");
        ok(auction);
        publish("Dragon topic, not for sale");

        FullSearch found = ok(new FullSearchTask(activity, "dragon"));
        assertEquals(1, found.getTrade().size());
        assertEquals("Silver dragon coin", found.getTrade().get(0).getSummary());
        assertEquals(1, found.getAuction().size());
        assertEquals(0, found.getUser().size());
    }
}
