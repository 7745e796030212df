/*
 * Sends synthetic touch sequences through pull to check the pull-to-refresh views. A long downward
 * pull starts one pull-down refresh, which blocks new pulls until onRefreshComplete. A short pull
 * does nothing, and an upward pull reaches onPullUpToRefresh only after the mode is set to BOTH.
 * With the one-method OnRefreshListener, a pull at either end calls onRefresh with the view
 * itself.
 */
package com.dorvavia.view.pulltorefresh;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private Activity activity;
    private PullToRefreshListView list;
    /**
     * Records each callback in the order it arrives, so the tests compare the whole sequence as
     * text.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshListView(activity);
        // The list is made the activity's content so it sits in the view tree before any touch is
        // dispatched.
        activity.setContentView(list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
    }

    /** A finger from y = 1000 moved by dy and lifted. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1000 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1000 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
    }

    @Test
    public void pullDownRefreshesOnceUntilComplete() {
        pull(list, 400);
        assertEquals("[down]", calls.toString());
        pull(list, 400);
        assertEquals("a running refresh takes no new pull", "[down]", calls.toString());
        list.onRefreshComplete();
        pull(list, 400);
        assertEquals("[down, down]", calls.toString());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // A 60-pixel pull stays below the distance that triggers a refresh, which a 400-pixel pull
        // reaches.
        pull(list, 60);
        assertEquals("[]", calls.toString());
    }

    @Test
    public void pullUpLoadsMoreOnlyInModeBoth() {
        // In the default mode an upward pull is ignored.
        pull(list, -400);
        assertEquals("[]", calls.toString());
        list.setMode(PullToRefreshBase.Mode.BOTH);
        pull(list, -400);
        assertEquals("[up]", calls.toString());
    }

    @Test
    public void singleListenerHearsEitherEnd() {
        final List<PullToRefreshBase<ScrollView>> refreshed = new ArrayList<PullToRefreshBase<ScrollView>>();
        PullToRefreshScrollView scroll = new PullToRefreshScrollView(activity, null);
        activity.setContentView(scroll);
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshed.add(refreshView);
            }
        });
        pull(scroll, 400);
        // The first refresh must be completed, or the second pull would be ignored, as the first
        // test shows.
        scroll.onRefreshComplete();
        pull(scroll, -400);
        assertEquals(2, refreshed.size());
        assertSame(scroll, refreshed.get(0));
    }
}
