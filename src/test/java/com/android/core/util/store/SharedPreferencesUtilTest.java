/*
 * Runs SharedPreferencesUtil on a private preference file named "test". Objects come back typed,
 * strings stay as stored, null clears a key, and stored text that cannot be parsed raises
 * SharedPreferenceException. The list helpers read through an array class and match items with
 * isSame, not equals, so removal and lookup find entries by id alone.
 */
package com.android.core.util.store;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    /** A stored list item that is the same entry as another when their ids match. */
    static class Entry extends SharedPreferencesDTO<Entry> {
        /**
         * Only id takes part in isSame, so two entries with the same id and different names count
         * as the same list item.
         */
        String id;
        String name;

        Entry(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean isSame(Entry data) {
            return id.equals(data.id);
        }
    }

    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() {
        prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication()
                .getSharedPreferences("test", Context.MODE_PRIVATE));
    }

    @Test
    public void objectsAndStringsComeBackAsStored() throws Exception {
        prefs.putObject("user", new Entry("7", "Ann"));
        assertEquals("Ann", prefs.getObject("user", Entry.class).name);
        // An empty string stored through putObject reads back as an empty string, not as the
        // default "x".
        prefs.putObject("token", "");
        assertEquals("a string is kept as it is", "", prefs.getString("token", "x"));
        prefs.putObject("user", null);
        assertNull(prefs.getObject("user", Entry.class));

        prefs.putString("broken", "{not json");
        try {
            prefs.getObject("broken", Entry.class);
            fail();
        } catch (SharedPreferenceException expected) {
        }
    }

    @Test
    public void listsKeepTheirItemsAndFindThemBySameness() {
        // A key that was never written gives null, not an empty list.
        assertNull(prefs.getListWithCast(Entry[].class, "history"));
        prefs.putList("history", Arrays.asList(new Entry("1", "a"), new Entry("2", "b")));
        List<Entry> list = prefs.getListWithCast(Entry[].class, "history");
        // The returned list accepts inserts, but the insert is not saved: after id 1 is removed
        // from the two stored entries, only one remains.
        list.add(0, new Entry("0", "all"));
        assertEquals(3, list.size());

        // Found by id 2 even though the name differs from the stored one.
        assertTrue(prefs.hasListItem("history", Entry[].class, new Entry("2", "renamed")));
        prefs.removeListItem("history", Entry[].class, new Entry("1", "other name"));
        assertFalse(prefs.hasListItem("history", Entry[].class, new Entry("1", "a")));
        assertEquals(1, prefs.getListWithCast(Entry[].class, "history").size());

        prefs.addArrayString("seen", "p1");
        prefs.addArrayString("seen", "p2");
        assertTrue(prefs.isHasString("seen", "p2"));
        assertFalse(prefs.isHasString("seen", "p3"));

        prefs.cleanContain("seen");
        // An empty list that is stored reads back as an empty list, not as null.
        prefs.putList("keep", new ArrayList<String>());
        assertFalse(prefs.isHasString("seen", "p1"));
        assertEquals(0, prefs.getListWithCast(String[].class, "keep").size());
    }
}
