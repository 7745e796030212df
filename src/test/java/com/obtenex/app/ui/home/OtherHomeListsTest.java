/*
 * Reaches two list screens directly rather than through the app's navigation: the home page
 * through LinkHelper.showFragmentBack, and an XTopicListFragment added by hand to a bare
 * FragmentActivity. post does not sign anyone up, so each test signs up first and then posts one
 * topic of the given type and group through AddTopicTask. The recycler test counts onChanged calls
 * on the adapter to tell its refreshes apart: a pull-down, an empty next page, and a pull-down
 * made from synthetic touch events.
 */
package com.obtenex.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.fragment.topic.XTopicListFragment;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home list and the recycler topic list of other versions (nothing in this one opens them). */
public class OtherHomeListsTest extends ScreenTest {

    /**
     * Every post has the same content and a price of 50; only the type and the group id differ
     * between callers.
     */
    private Topic post(int type, String gid) throws Exception {
        AddTopicTask task = new AddTopicTask(activity, 0, gid, "Coin fair notes", upload());
        task.setType(type);
        task.setTrade_price("50");
        return ok(task);
    }

    @Test
    public void homePageListsTradesOnSale() throws Exception {
        signUp("13100000001");
        Topic trade = post(5, "");
        LinkHelper.showFragmentBack(activity, FragmentBackPage.HOME_PAGE);
        FragmentActivity home = (FragmentActivity) start(shadowOf(activity).getNextStartedActivity());
        View page = home.getSupportFragmentManager().findFragmentByTag("page").getView();
        ListView list = (ListView) page.findViewById(android.R.id.list);
        // The loading layout turning gone marks the end of the load; await hands back the list
        // itself.
        await(() -> page.findViewById(R.id.loading_layout).getVisibility() == View.GONE ? list : null);
        int row = list.getHeaderViewsCount();
        // Exactly one data row must show: the trade just posted.
        assertEquals(row + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.performItemClick(null, row, 0);
        assertEquals(trade.getId(), next(home).getStringExtra("tid"));
    }

    @Test
    public void recyclerListShowsTheGroupsTopics() throws Exception {
        signUp("13100000002");
        Topic topic = post(1, "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XTopicListFragment list = new XTopicListFragment();
        Bundle args = new Bundle();
        args.putString("gid", "1");
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() > 0 ? rows : null);
        // A one-slot array is used because the anonymous observer cannot assign a local variable;
        // each onChanged adds one.
        final int[] changes = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.refreshTopicData(true); // pulled down: the list again, not twice
        await(() -> changes[0] >= 2 ? rows : null);
        list.refreshTopicData(false); // scrolled to the end: the next page is empty
        await(() -> changes[0] >= 3 ? rows : null);
        // After the empty next page, the adapter still holds only the single topic.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out at 480 by 800 so that it has a child row to
        // touch and click.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis(); // pulled down from the row: the list again
        // Each pair is an action and an offset. The event time is t plus the offset, and the y
        // position equals the offset, so the finger moves from y 5 through 205 to 405: a 400 pixel
        // downward drag at x 100.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 205}, {MotionEvent.ACTION_UP, 405}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + at[1], at[0], 100, at[1], 0));
        }
        assertNotNull(await(() -> changes[0] >= 4 ? rows : null));
        // The first laid-out child is the topic's row, and its click must start the detail screen
        // with the Topic itself as a serializable extra.
        rows.getChildAt(0).performClick();
        Intent detail = next(host);
        assertEquals("com.obtenex.app.ui.topic.TopicDetailActivity", detail.getComponent().getClassName());
        assertEquals(topic.getId(), ((Topic) detail.getSerializableExtra("topic")).getId());
    }
}
