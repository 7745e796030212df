/*
 * Checks MySectionIndexer with sections A, B and C of 2, 1 and 3 rows, which cover positions 0–1,
 * 2 and 3–5. A section or position beyond the end gives -1, and getIndexerRanger gives null.
 */
package com.android.core.view;

import com.android.core.view.pinned.MySectionIndexer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MySectionIndexerTest {

    @Test
    public void sectionsAreConsecutiveRuns() {
        MySectionIndexer indexer = new MySectionIndexer(new String[]{"A", "B", "C"}, new int[]{2, 1, 3});
        assertEquals(2, indexer.getPositionForSection(1));
        assertEquals("no section after the last", -1, indexer.getPositionForSection(3));
        assertEquals(0, indexer.getSectionForPosition(1));
        assertEquals(1, indexer.getSectionForPosition(2));
        assertEquals(2, indexer.getSectionForPosition(5));
        assertEquals(-1, indexer.getSectionForPosition(6));
        MySectionIndexer.IndexerRanger last = indexer.getIndexerRanger(2);
        // The end is inclusive: the last section starts at 3 and ends at 3 + 3 - 1 = 5.
        assertEquals(3, last.start);
        assertEquals(5, last.end);
        assertNull(indexer.getIndexerRanger(3));
    }
}
