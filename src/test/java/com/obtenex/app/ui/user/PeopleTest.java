package com.obtenex.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.WrapperListAdapter;

import com.android.core.bean.common.CommonResult;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.UserLoginTask;
import com.obtenex.app.ui.fragment.my.MyFansFragment;
import com.obtenex.app.ui.topic.AuctionDetailActivity;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Someone's profile: its header and auctions, following them, the follow and fans lists, and the admin's lock. */
public class PeopleTest extends UserScreenTest {

    /** The profile header's buttons (the header is in the screen only while the grid shows it). */
    private View follow, more;

    /** The profile screen of uid, as a tap on the user opens it, once the user is loaded. */
    private Activity profile(String uid) throws Exception {
        follow = null;
        // as on a touch screen: no list item (the header holding the buttons) is selected
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        LinkHelper.showUserMain(activity, uid);
        final Activity screen = start(next(activity));
        assertEquals(UserProfileActivity.class, screen.getClass());
        // the user's header scrolls with the user's trades: it is in the screen once they load
        await(() -> {
            if (follow == null) follow = screen.findViewById(R.id.btn_follow);
            return follow != null && follow.getVisibility() == View.VISIBLE ? true : null;
        });
        more = follow.getRootView().findViewById(R.id.btn_more);
        return screen;
    }

    /** The names that the page of the given class in the follows/fans pager lists. */
    private static List<String> tab(FragmentActivity host, Class<?> page) throws Exception {
        Fragment pager = host.getSupportFragmentManager().findFragmentByTag("page");
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return await(() -> names(f.getView()).isEmpty() ? null : names(f.getView()));
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void followedUserShowsInFollowsAndFans() throws Exception {
        String b = signUp("13500000002");
        signUp("13500000001");
        final Activity screen = profile(b);
        follow.performClick();
        assertTrue(await(() -> follow.isSelected() ? true : null));

        // my follows: the followed users' posts page, then its "follows & fans" button
        UIHelper.openActionTask(activity, UIHelper.OPEN_TYPE_FOLLOW_TRADE_LIST, "", "", "");
        Activity posts = start(next(activity));
        posts.findViewById(R.id.btn_right).performClick();
        FragmentActivity lists = (FragmentActivity) start(next(posts));
        assertEquals(Collections.singletonList("user0002"), tab(lists, com.obtenex.app.ui.fragment.my.MyFollowFragment.class));

        // the followed user sees the follower among the fans, from the own page
        logIn("13500000002");
        LinkHelper.showUserMain(activity, b);
        Intent main = next(activity);
        Activity mine = start(shadowOf(shadowOf(((android.app.TabActivity) start(main)).getTabHost())
                .getCurrentTabSpec()).getContentAsIntent());
        mine.findViewById(R.id.view_myfans).performClick();
        final Activity fans = start(next(mine));
        assertEquals(FansActivity.class, fans.getClass());
        assertEquals(Collections.singletonList("user0001"),
                await(() -> names(fans.findViewById(R.id.list_view)).isEmpty() ? null : names(fans.findViewById(R.id.list_view))));
        mine.findViewById(R.id.view_myfollow).performClick();
        assertEquals(Collections.singletonList("user0001"), tab((FragmentActivity) start(next(mine)), MyFansFragment.class));
    }

    @Test
    public void followNeedsLoginAndOwnProfileHasNoButtons() throws Exception {
        String me = signUp("13500000003");
        signUp("13500000004");
        app.setUser(null);
        Activity screen = profile(me);
        follow.performClick();
        assertEquals(screen.getString(R.string.text_no_login), toast(screen.getString(R.string.text_no_login)));
        assertFalse(follow.isSelected());
        // a visitor's "more" offers the complaint and no lock
        Menu menu = openMore();
        assertNotNull(menu.findItem(R.id.menu_complain));
        assertNull(menu.findItem(2));
        // a visitor's "follows & fans" button on the followed users' posts page opens nothing
        UIHelper.openActionTask(activity, UIHelper.OPEN_TYPE_FOLLOW_TRADE_LIST, "", "", "");
        Activity posts = start(next(activity));
        posts.findViewById(R.id.btn_right).performClick();
        assertNull(shadowOf(posts).getNextStartedActivity());
        // one's own uid opens the "me" tab of the main screen
        logIn("13500000003");
        LinkHelper.showUserMain(activity, me);
        Intent main = next(activity);
        assertEquals(3, main.getIntExtra("tab", 0));
    }

    @Test
    public void adminLocksAndUnlocksUser() throws Exception {
        String b = signUp("13500000006");
        ok(new UserLoginTask(activity, "13000000000", "editor1"));
        Activity screen = profile(b);
        Menu menu = openMore();
        assertNull(menu.findItem(3));
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(menu.findItem(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("The user is locked", toast("The user is locked"));
        assertEquals("This account is locked",
                ((CommonResult<?>) call(new UserLoginTask(activity, "13500000006", PASSWORD))).getErrorMsg());
        // the reloaded profile offers the unlock
        assertNotNull(await(() -> openMore().findItem(3)));
    }

    @Test
    public void headerStaysOnScreenAfterARelayout() throws Exception {
        String b = signUp("13500000009");
        signUp("13500000008");
        Activity screen = profile(b);
        ((PullToRefreshGridViewWithHeader) screen.findViewById(R.id.gridview)).getRefreshableView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(follow.isShown());
    }

    @Test
    public void auctionsOfAProfileOpenAsAuctions() throws Exception {
        String b = signUp("13500000010");
        AddTopicTask auction = new AddTopicTask(activity, 0, "", "Tang coin", upload());
        auction.setType(3);
        auction.setStart_price("10");
        auction.setStep_price("5");
        auction.setEnd_time(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        ok(auction);
        signUp("13500000011");
        Activity screen = profile(b);
        ((RadioButton) screen.findViewById(R.id.rb_auction)).setChecked(true);
        GridView grid = ((PullToRefreshGridViewWithHeader) screen.findViewById(R.id.gridview)).getRefreshableView();
        ListAdapter auctions = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        assertNotNull(await(() -> auctions.getCount() == 1 ? auctions : null));
        for (int i = 0; i < grid.getCount(); i++) {
            Intent opened = tapRow(screen, grid, i);
            Topic cell = (Topic) grid.getItemAtPosition(i);
            assertEquals(cell == null ? null : AuctionDetailActivity.class.getName() + " " + cell.getId(),
                    opened == null ? null : opened.getComponent().getClassName() + " " + opened.getStringExtra("tid"));
        }
    }

    private Menu openMore() {
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup.getMenu();
    }
}
