package com.android.core.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.R;
import com.android.core.util.RefreshInfo;
import com.dorvavia.util.LoadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagingListViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int asked;

    @Test
    public void lastRowOnScreenAsksForOnePageUntilNoMoreItems() {
        PagingListView list = new PagingListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        list.setAdapter(adapter);
        list.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                asked++;
            }
        });
        activity.setContentView(list);
        relayout(adapter);
        assertEquals(1, asked);
        relayout(adapter);
        assertEquals("no second request while a page loads", 1, asked);

        list.onFinishLoading(true, null);
        relayout(adapter);
        assertEquals(2, asked);
        list.onFinishLoading(false, null);
        relayout(adapter);
        assertEquals(2, asked);
    }

    private static void relayout(ArrayAdapter<String> adapter) {
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void footerShowsLoadingThenHidesAfterAShortPage() {
        ListView list = new ListView(activity);
        ListFooterView footer = new ListFooterView(activity);
        list.addFooterView(footer);
        View progress = footer.getChildAt(0);
        TextView text = footer.getTextView();
        RefreshInfo info = new RefreshInfo();

        LoadUtils.onPreLoadingListData(info, list, footer);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(activity.getString(R.string.loading), text.getText().toString());

        LoadUtils.onListDataComplete(activity, Collections.singletonList("x"), info, null, list, footer);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(activity.getString(R.string.text_more), text.getText().toString());
    }
}
