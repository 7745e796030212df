/*
 * Checks that GridViewWithHeaderAndFooter, set to two columns with one header, one footer and
 * three items, wraps the adapter so the header and the footer each fill a whole row of cells and
 * the last item row is padded with disabled filler cells. Clicks are reported by item index, not
 * by cell position.
 */
package com.dorvavia.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {

    @Test
    public void headerAndFooterRowsSpanColumnsAndClicksReportItemPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity, null);
        grid.setNumColumns(2);
        grid.addHeaderView(new View(activity));
        grid.addFooterView(new View(activity));
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        final List<Integer> clicked = new ArrayList<Integer>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });

        // getAdapter returns the wrapping adapter, not the ArrayAdapter.
        ListAdapter cells = grid.getAdapter();
        // header row (2 cells), 3 items filled up to 2 rows, footer row (2 cells)
        assertEquals(8, cells.getCount());
        // Cell 1 is the header's second cell and is disabled.
        assertFalse(cells.isEnabled(1));
        // The two header cells come first, so item 2 ("c") is at cell 4.
        assertEquals("c", cells.getItem(4));
        assertTrue(cells.isEnabled(4));
        assertFalse("filler after the last item", cells.isEnabled(5));
        assertFalse(cells.isEnabled(6));

        // Cell 3 is item "b"; subtracting the two header cells gives position 1 for the listener.
        grid.performItemClick(null, 3, 0);
        assertEquals("[1]", clicked.toString());
    }
}
