/*
 * Runs the two list tasks against a real ListView that has a ListFooterView footer, a Rows adapter
 * and one shared RefreshInfo. run sets refreshInfo.refresh before each execution, and the task
 * uses it to choose between replacing the rows (refresh) and appending them (load more). The task
 * then updates refreshInfo.page and refreshInfo.hasFooter and calls onAfterRefresh. Pages is an
 * inner class, so its constructor reads the test's fields when it is built, and changing a field
 * affects only the tasks created after the change.
 */
package com.android.core.task;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.CoreTestApp;
import com.android.core.R;
import com.android.core.adapter.BaseListAdapter;
import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class ListTasksTest {

    /**
     * Builds a new TextView for every row and reuses none, which is enough because the tests only
     * count and read items.
     */
    static class Rows extends BaseListAdapter<String> {
        Rows(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setText(getItem(position));
            return tv;
        }
    }

    /** Serves pages of the server's list: each call returns the next prepared answer. */
    class Pages extends CommonListAsyncTask<String> {
        /**
         * A CommonListResult to return or a NetworkUnavailableException to throw; no other
         * exception type is handled here.
         */
        final Object answer;
        /**
         * Records each onAfterRefresh call; it stays empty when the call failed, as the failed
         * load-more test checks.
         */
        final List<CommonListResult<String>> refreshed = new ArrayList<CommonListResult<String>>();

        Pages(Object answer) {
            // Passes the current field values, so after footer is set to null the Pages built
            // later get no footer.
            super(activity, listView, footer, refreshInfo, adapter);
            this.answer = answer;
        }

        @Override
        @SuppressWarnings("unchecked")
        public CommonListResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException {
            if (answer instanceof NetworkUnavailableException) throw (NetworkUnavailableException) answer;
            return (CommonListResult<String>) answer;
        }

        @Override
        protected void onAfterRefresh(CommonListResult<String> result) {
            refreshed.add(result);
        }
    }

    private Activity activity;
    private ListView listView;
    private ListFooterView footer;
    private RefreshInfo refreshInfo;
    private Rows adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new ListView(activity);
        footer = new ListFooterView(activity);
        listView.addFooterView(footer);
        adapter = new Rows(activity);
        listView.setAdapter(adapter);
        refreshInfo = new RefreshInfo();
    }

    @SuppressWarnings("unchecked")
    private static CommonListResult<String> page(int from, int count, int total) {
        // resultTotal comes from parsing a one-field JSON object, and the rows are set afterwards;
        // for example, page(10, 3, 13) holds item10, item11 and item12 with a total of 13.
        CommonListResult<String> result = new Gson().fromJson("{\"resultTotal\":" + total + "}", CommonListResult.class);
        List<String> items = new ArrayList<String>();
        for (int i = from; i < from + count; i++) {
            items.add("item" + i);
        }
        result.setResultData(items);
        return result;
    }

    /**
     * Bounded by AsyncTask<Object, Object, ?> so that both Pages and the plain list task fit; the
     * flag must be set before execution because the task reads it while it runs.
     */
    private <T extends android.os.AsyncTask<Object, Object, ?>> T run(T task, boolean refresh) {
        refreshInfo.refresh = refresh;
        task.executeOnExecutor(CommonAsyncTaskTest.NOW);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void refreshAndLoadMorePageThroughTheList() {
        // Ten of 13 rows on refresh set page 1, and a full page keeps the footer; the three-row
        // load-more then moves to page 2, appends up to 13 rows and clears hasFooter because it is
        // short.
        Pages first = run(new Pages(page(0, 10, 13)), true);
        assertEquals(1, refreshInfo.page);
        assertEquals(10, adapter.getCount());
        assertTrue("a full page keeps the footer", refreshInfo.hasFooter);
        assertEquals(13, first.refreshed.get(0).getResultTotal());

        run(new Pages(page(10, 3, 13)), false);
        assertEquals(2, refreshInfo.page);
        assertEquals(13, adapter.getCount());
        assertEquals("item12", adapter.getItem(12));
        assertFalse("a short page ends the list", refreshInfo.hasFooter);

        // A refresh goes back to page 1 and replaces the 13 rows with 2.
        run(new Pages(page(0, 2, 2)), true);
        assertEquals(1, refreshInfo.page);
        assertEquals("a refresh replaces the rows", 2, adapter.getCount());
    }

    @Test
    public void anEmptyRefreshDoesNotLoseTheFooterAndAListWithoutOneStillPages() {
        run(new Pages(page(0, 10, 20)), true);
        // An empty refresh takes the footer view off the list, and the next full refresh puts it
        // back.
        run(new Pages(page(0, 0, 0)), true);
        assertEquals(0, listView.getFooterViewsCount());
        run(new Pages(page(0, 10, 20)), true);
        assertEquals("a full page brings the footer back", 1, listView.getFooterViewsCount());

        // Tasks built after this line get a null footer, and load-more must still move
        // refreshInfo.page from 1 to 2.
        footer = null;
        run(new Pages(page(0, 10, 20)), true);
        run(new Pages(page(10, 10, 20)), false);
        assertEquals("load-more asks for the next page", 2, refreshInfo.page);
    }

    @Test
    public void aFailedLoadMoreStaysOnItsPageAndIsToasted() {
        run(new Pages(page(0, 10, 30)), true);
        // A failed load-more leaves the page at 1 and the 10 rows in place, skips onAfterRefresh
        // and shows the network toast.
        Pages failed = run(new Pages(new NetworkUnavailableException("down")), false);
        assertEquals(1, refreshInfo.page);
        assertEquals(10, adapter.getCount());
        assertTrue(failed.refreshed.isEmpty());
        assertEquals(activity.getString(R.string.text_network_unavailable), ShadowToast.getTextOfLatestToast());

        CommonListResult<String> serverError = new CommonListResult<String>();
        serverError.setErrorCode(2);
        serverError.setErrorMsg("no such group");
        // A refresh whose result carries error code 2 still reaches onAfterRefresh, and the
        // adapter keeps its 10 rows.
        Pages refused = run(new Pages(serverError), true);
        assertEquals("the server's code is not read as a transport error", 0,
                refused.refreshed.get(0).getErrorCode());
        assertEquals(10, adapter.getCount());
    }

    @Test
    public void plainListTaskFillsTheListOrReportsNull() {
        // A one-element array lets the test body swap the answer that the local class reads,
        // because captured locals must be effectively final.
        final Object[] answer = {new ArrayList<String>(java.util.Arrays.asList("a", "b"))};
        final List<List<String>> seen = new ArrayList<List<String>>();
        // BaseListAsyncTask's background call returns a plain List, not a CommonListResult.
        class Plain extends BaseListAsyncTask<String> {
            Plain() {
                super(activity, listView, footer, refreshInfo, adapter);
            }

            @Override
            @SuppressWarnings("unchecked")
            public List<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                    HttpParseException {
                if (answer[0] instanceof HtppApiException) throw (HtppApiException) answer[0];
                return (List<String>) answer[0];
            }

            @Override
            protected void onAfterRefresh(List<String> result) {
                seen.add(result);
            }
        }
        run(new Plain(), true);
        assertEquals(2, adapter.getCount());
        assertEquals("[a, b]", seen.get(0).toString());

        answer[0] = new HtppApiException("HTTP 503");
        // Unlike Pages, a failed plain task still calls onAfterRefresh, with null; the page stays
        // 1 and the HTTP request toast is shown.
        run(new Plain(), false);
        assertEquals(1, refreshInfo.page);
        assertNull(seen.get(1));
        assertEquals(activity.getString(R.string.text_http_request_error), ShadowToast.getTextOfLatestToast());
    }
}
