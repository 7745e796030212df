/*
 * Covers the topic screens through the app's own flows. It publishes from the form with a fixed
 * location, a chosen group and a photo, then finds the topic in its city's list. On the detail
 * screen it checks comments and their deletion by an admin, the login prompt, favourites, the
 * point for a completed share, reporting and who may delete. It also covers votes, following a
 * group, the city list, the photo viewer, the form's checks and the kept draft. Seeding goes
 * through the inherited topic and ok helpers, and the private detail helper waits for loaded
 * content before any test acts on it.
 */
package com.obtenex.app.ui.posts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.android.core.photoselector.ui.PhotoPreviewActivity;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.Vote;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.task.UserLoginTask;
import com.obtenex.app.ui.home.MainActivityTest;
import com.obtenex.app.ui.other.WebActivity;
import com.obtenex.app.ui.user.LoginActivity;
import com.obtenex.app.util.LinkHelper;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: publish, the group's and the city's lists, detail, comments, favourites, shares, reports, votes, groups. */
public class TopicScreensTest extends PostsScreenTest {

    /** Chooses the group of the publish form, as a tap on it does. */
    private void chooseGroup(FragmentActivity form, View v, String name) throws Exception {
        // The group chooser lists the groups the app has loaded, so the test waits for them first;
        // without this the click below could find no item.
        await(() -> app.getGroups());
        v.findViewById(R.id.view_choose_group).performClick();
        // Opening the chooser only queues its dialog; executing the transaction makes the
        // "choose_group" fragment findable.
        form.getFragmentManager().executePendingTransactions();
        click(form.getFragmentManager().findFragmentByTag("choose_group").getView(), name);
    }

    @Test
    public void topicPublishedToAGroupOfAnotherTypeShowsInItsCityList() throws Exception {
        signUp("13900000001");
        // A fixed location makes the form fill in "Guangdong-Guangzhou", which awaitText must
        // match exactly.
        LocationManagerProxy.setTestLocation(app, 23.1, 113.3, "Guangdong", "Guangzhou", "1 Main Road");
        LinkHelper.showPublishFragment(activity, FragmentBackPage.PUBLISH_TOPIC);
        final FragmentActivity form = open(activity);
        final View v = page(form).getView();
        TextView location = (TextView) v.findViewById(R.id.tv_location);
        assertNotNull(awaitText(location, "Guangdong-Guangzhou"));
        ((EditText) v.findViewById(R.id.et_content)).setText("My first coin");

        // the form offers every group of the groups tab, the trades group too
        chooseGroup(form, v, "Trades");
        assertEquals("Trades", ((TextView) v.findViewById(R.id.tv_choose_group)).getText().toString());

        // A photo is needed: without one the form refuses with "Add at least one photo", as the
        // last test shows.
        addPhoto(form, page(form));
        v.findViewById(R.id.btn_right).performClick();
        // The form finishes only once the publish has gone through, so finishing is the sign of
        // success.
        assertNotNull(await(() -> form.isFinishing() ? form : null));

        LinkHelper.showTopicList(activity, 201, "Guangzhou", null);
        FragmentActivity list = open(activity);
        Topic shown = awaitItem(list.getWindow().getDecorView(), "My first coin");
        // The topic keeps the group chosen in the form even though the list was opened by city.
        assertEquals("Trades", shown.getGroup().getName());
        // One photo was added, so the topic shows exactly one thumbnail.
        assertEquals(1, shown.getThumb_pics().size());
    }

    /** The detail of a topic, once it shows the content. */
    private FragmentActivity detail(String tid) throws Exception {
        LinkHelper.showTopicDetail(activity, tid);
        FragmentActivity detail = open(activity);
        final TextView content = (TextView) detail.findViewById(R.id.tv_content);
        // Returns only once the content text is non-empty, so callers act on a loaded topic.
        assertNotNull(await(() -> content.getText().length() > 0 ? content : null));
        return detail;
    }

    @Test
    public void commentShowsUnderTheTopicAndInItsAuthorsInbox() throws Exception {
        signUp("13900000002");
        String tid = topic("Old coin to talk about");
        // A second account comments, so the comment lands in the first account's inbox.
        signUp("13900000014");
        FragmentActivity detail = detail(tid);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Nice one");
        detail.findViewById(R.id.btn_comment_send).performClick();
        assertNotNull(awaitItem(detail.findViewById(R.id.listview), "Nice one"));
        assertEquals("1 comments", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());

        // and in the inbox of the topic's author
        logIn("13900000002");
        LinkHelper.showMyCommentListTask(activity);
        FragmentActivity mine = open(activity);
        assertNotNull(awaitItem(mine.getWindow().getDecorView(), "Nice one"));

        // the editor, admin of every group, deletes it: the detail stays open, without it
        ok(new UserLoginTask(activity, "13000000000", "editor1"));
        FragmentActivity byAdmin = detail(tid);
        ListView comments = (ListView) byAdmin.findViewById(R.id.listview);
        assertNotNull(awaitItem(comments, "Nice one"));
        // The long click is given the row rendered for the comment, which is what brings up the
        // popup with the delete item.
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, "Nice one"), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_delete).performClick();
        // The deletion goes to the server, so the test waits for its toast.
        assertNotNull(await(() -> ShadowToast.showedToast("Deleted") ? byAdmin : null));
        assertFalse(byAdmin.isFinishing());
        // The list reloads without the comment while the detail screen stays open.
        assertNotNull(await(() -> item(comments, "Nice one") == null ? comments : null));
    }

    @Test
    public void commentWithoutLoginAsksToLogIn() throws Exception {
        signUp("13900000003");
        String tid = topic("A coin");
        app.setUser(null); // logged out
        // Both the user and the token are cleared, so the app treats this as logged out.
        app.clearUserToken();
        FragmentActivity detail = detail(tid);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Hi");
        detail.findViewById(R.id.btn_comment_send).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // Besides the toast, sending starts the login screen.
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void favouriteTopicShowsInMyFavourites() throws Exception {
        // signUp answers the new account's id, which the favourites screen takes as the user to
        // list.
        String me = signUp("13900000004");
        FragmentActivity detail = detail(topic("Coin worth keeping"));
        final View fav = detail.findViewById(R.id.iv_fav);
        fav.performClick();
        assertNotNull(await(() -> fav.isSelected() ? fav : null));
        LinkHelper.showUserFav(activity, me);
        FragmentActivity favs = open(activity);
        assertNotNull(awaitItem(favs.getWindow().getDecorView(), "Coin worth keeping"));
    }

    private int points(String uid) {
        // Points come back as the user's integral string; parseInt throws on anything non-numeric
        // and fails the test.
        User u = ok(new GetUserInfoTask(activity, uid));
        return Integer.parseInt(u.getIntegral());
    }

    private void share(FragmentActivity detail) throws Exception {
        detail.findViewById(R.id.btn_more).performClick();
        menu("Share");
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.share_weixin).performClick();
        // settle lets the share's callbacks and any points request run before the caller checks.
        settle();
    }

    @Test
    public void completedShareEarnsAPointCancelledNone() throws Exception {
        String me = signUp("13900000005");
        FragmentActivity detail = detail(topic("Coin to share"));
        // A cancelled share earns nothing and leaves the share board showing.
        ShareAction.setTestOutcome(app, "cancel");
        share(detail);
        assertEquals(0, points(me));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        ShareAction.setTestOutcome(app, "complete");
        share(detail);
        // The point is granted through the server, so the count is polled until it reaches 1.
        assertNotNull(await(() -> points(me) == 1 ? me : null));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void reportOpensTheComplaintPage() throws Exception {
        signUp("13900000006");
        FragmentActivity detail = detail(topic("Fake coin"));
        detail.findViewById(R.id.btn_more).performClick();
        menu("Report");
        Intent web = next(detail);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The report opens the web page with "Report" passed as its title extra.
        assertEquals("Report", web.getStringExtra("title"));
    }

    @Test
    public void onlyTheAuthorMayDeleteTheTopic() throws Exception {
        signUp("13900000007");
        String tid = topic("Coin I regret");
        signUp("13900000008");
        FragmentActivity other = detail(tid);
        other.findViewById(R.id.btn_more).performClick();
        // menuTitles joins the titles with ';', so checking for "Delete" shows that a non-author
        // is not offered it.
        assertFalse(menuTitles().contains("Delete"));

        logIn("13900000007");
        final FragmentActivity mine = detail(tid);
        mine.findViewById(R.id.btn_more).performClick();
        menu("Delete");
        // Delete asks for confirmation; only the positive button goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a delete the detail screen finishes itself.
        assertNotNull(await(() -> mine.isFinishing() ? mine : null));
        assertTrue(ShadowToast.showedToast("Deleted"));
    }

    @Test
    public void voteIsCountedAndClosesBothSides() throws Exception {
        signUp("13900000009");
        LinkHelper.showVoteTopic(activity);
        FragmentActivity mine = open(activity);
        // This first screen stays open: right after its right button it shows the empty layout,
        // and it is checked again at the end.
        mine.findViewById(R.id.btn_right).performClick();
        final View none = mine.findViewById(R.id.nodata_layout);
        assertNotNull(await(() -> none.getVisibility() == View.VISIBLE ? none : null));
        LinkHelper.showVoteTopic(activity);
        FragmentActivity votes = open(activity);
        final View root = votes.getWindow().getDecorView();
        assertNotNull(await(() -> item(root, "")));
        View vote = row(root, "");
        // Votes for the left side of the first vote row.
        vote.findViewById(R.id.tv_left_vote).performClick();
        // The row only reflects the vote once the server answers, so the item's is_vote is polled.
        assertNotNull(await(() -> ((Vote) find(root, "")[2]).getIs_vote() > 0 ? root : null));
        // Rows are rendered again from the adapter, since the view taken before the vote is stale.
        View voted = row(root, "");
        assertEquals("Voted", ((TextView) voted.findViewById(R.id.tv_left_vote)).getText().toString());
        // Once a side is voted, the other side is disabled.
        assertFalse(voted.findViewById(R.id.tv_right_vote).isEnabled());
        assertEquals("1票", ((TextView) voted.findViewById(R.id.tv_left_vote_num)).getText().toString());

        final View myVotes = mine.findViewById(R.id.list_view);
        // After the vote, the first screen's list of this user's votes must show.
        assertNotNull("my votes show once I voted", await(() -> myVotes.getVisibility() == View.VISIBLE ? myVotes : null));
    }

    @Test
    public void followedGroupMovesToTheFollowedSection() throws Exception {
        signUp("13900000010");
        FragmentActivity groups = MainActivityTest.tab(activity, 2);
        final View root = groups.getWindow().getDecorView();
        assertNotNull(awaitItem(root, "Collecting"));
        Object[] at = find(root, "Collecting");
        AdapterView<?> list = (AdapterView<?>) at[0];
        // A long click at the item's position opens a dialog; its first entry follows the group.
        list.getOnItemLongClickListener().onItemLongClick(list, null, (Integer) at[1], 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Following goes through the server, so the group's is_followed is polled until it is set.
        assertNotNull(await(() -> ((Group) find(root, "Collecting")[2]).getIs_followed() > 0 ? root : null));
        // Followed groups come first: after following, "Collecting" must sit above "Chat".
        assertTrue((Integer) find(root, "Collecting")[1] < (Integer) find(root, "Chat")[1]);
    }

    @Test
    public void cityOfATopicListsTheTopicsOfThatCity() throws Exception {
        signUp("13900000011");
        AddTopicTask local = new AddTopicTask(activity, R.string.text_publish_loading, "1", "Canton fair finds", "");
        // Only this topic gets coordinates and a city; the next one has none, so the city list
        // must show only this one.
        local.setLat(23.1);
        local.setLng(113.3);
        local.setProvince("Guangdong");
        local.setCity("Guangzhou");
        String tid = ((Topic) ok(local)).getId();
        topic("Coin without a place");
        FragmentActivity detail = detail(tid);
        TextView city = (TextView) detail.findViewById(R.id.tv_city);
        assertEquals("Guangzhou", city.getText().toString());
        city.performClick();
        FragmentActivity list = open(detail);
        // The list opened from the city label is titled with that city.
        assertEquals("Guangzhou", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
        View root = list.getWindow().getDecorView();
        assertNotNull(awaitItem(root, "Canton fair finds"));
        assertNull(item(root, "Coin without a place"));
        // each row opens its own topic, the banner row none
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        for (int i = 0; i < rows.getCount(); i++) {
            Intent opened = tapRow(list, rows, i);
            Topic row = (Topic) rows.getItemAtPosition(i);
            assertEquals(row == null ? null : row.getId(), opened == null ? null : ((Topic) opened.getSerializableExtra("topic")).getId());
        }
    }

    @Test
    public void photoOfATopicOpensTheViewerAtThatPhoto() throws Exception {
        signUp("13900000012");
        Topic t = ok(new AddTopicTask(activity, R.string.text_publish_loading, "1", "Two sides of a coin",
                upload() + "," + upload()));
        FragmentActivity detail = detail(t.getId());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Paging to the second photo and clicking it opens the viewer at that photo, so it reads
        // "2/2".
        pager.setCurrentItem(1);
        pager.getChildAt(1).performClick();
        Activity viewer = start(next(detail));
        assertEquals(PhotoPreviewActivity.class, viewer.getClass());
        assertNotNull(textView(viewer.getWindow().getDecorView(), "2/2"));
    }

    @Test
    public void publishFormAsksForWhatIsMissingAndKeepsTheDraft() throws Exception {
        signUp("13900000013");
        LinkHelper.showPublishFragment(activity, FragmentBackPage.PUBLISH_TOPIC);
        final FragmentActivity form = open(activity);
        View v = page(form).getView();
        View submit = v.findViewById(R.id.btn_right);
        submit.performClick();
        // The form checks in a fixed order: description, then group, then photo; fixing each one
        // shows the next message.
        assertEquals("Write a description", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.et_content)).setText("Half written");
        submit.performClick();
        assertEquals("Choose a group first", ShadowToast.getTextOfLatestToast());
        chooseGroup(form, v, "Chat");
        submit.performClick();
        assertEquals("Add at least one photo", ShadowToast.getTextOfLatestToast());

        // Leaving the form with its back button finishes it, and the reopened form must still hold
        // the unsent text.
        v.findViewById(R.id.btn_back).performClick();
        assertNotNull(await(() -> form.isFinishing() ? form : null));
        LinkHelper.showPublishFragment(activity, FragmentBackPage.PUBLISH_TOPIC);
        v = page(open(activity)).getView();
        assertEquals("Half written", ((EditText) v.findViewById(R.id.et_content)).getText().toString());
    }
}
