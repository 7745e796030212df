/*
 * Wraps one SharedPreferences: strings and longs go straight through, while other objects and
 * lists are stored as JSON through a single Gson and read back by class. Lists are read as an
 * array of the item type and copied into an ArrayList. Item operations read the whole list, change
 * the copy and write it all back. Every write commits before it returns.
 */
package com.android.core.util.store;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stores strings, numbers, objects and lists in SharedPreferences; objects and lists as JSON.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public SharedPreferencesUtil(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void putString(String key, String value) {
        // commit writes to storage before returning, so it blocks the calling thread until the
        // value is saved.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Stores the object as JSON (a string as it is); null removes the key.
     */
    public void putObject(String key, Object value) {
        // Removing the key makes a later getObject return null rather than old JSON.
        if (value == null) {
            clean(key);
        } else if (value instanceof String) {
            // Strings are kept raw, not JSON-quoted, which getObject relies on when it returns a
            // stored String unparsed.
            putString(key, (String) value);
        } else {
            putString(key, gson.toJson(value));
        }
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public <T> T getObject(String key, Class<T> clazz) throws SharedPreferenceException {
        String json = sharedPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // Mirrors putObject: a String was stored without JSON quoting, so it is returned as it is.
        if (clazz == String.class) {
            return clazz.cast(json);
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            // The key and target class go into the message so a bad entry can be traced.
            throw new SharedPreferenceException("cannot read " + key + " as " + clazz.getName(), e);
        }
    }

    public <T> void putList(String key, List<T> list) {
        putObject(key, list);
    }

    /**
     * Reads a list stored by putList, given the array type of its items. Returns a modifiable list,
     * or null when nothing (or nothing readable) is stored.
     */
    public <T> List<T> getListWithCast(Class<T[]> arrayClass, String key) {
        T[] items;
        try {
            // Reading as T[] keeps the item type, which a plain List class would lose to generic
            // erasure.
            items = getObject(key, arrayClass);
        } catch (SharedPreferenceException e) {
            // Unreadable data gives null, the same as a missing key, so callers cannot tell the
            // two apart.
            return null;
        }
        // Arrays.asList is fixed-size; the ArrayList copy is what lets removeListItem and
        // addArrayString change the list.
        return items == null ? null : new ArrayList<T>(Arrays.asList(items));
    }

    public <T> boolean hasListItem(String key, Class<T[]> arrayClass, T item) {
        List<T> list = getListWithCast(arrayClass, key);
        if (list != null) {
            for (T t : list) {
                if (same(t, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public <T> void removeListItem(String key, Class<T[]> arrayClass, T item) {
        List<T> list = getListWithCast(arrayClass, key);
        if (list == null) {
            return;
        }
        // The iterator removes every matching entry, not only the first; the list is written back
        // even when nothing matched.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (same(it.next(), item)) {
                it.remove();
            }
        }
        putList(key, list);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean same(Object stored, Object item) {
        // A stored SharedPreferencesDTO decides sameness itself through isSame, so items can match
        // on an id rather than on equals.
        if (stored instanceof SharedPreferencesDTO && item != null) {
            return ((SharedPreferencesDTO) stored).isSame(item);
        }
        // A stored null matches only a null item; anything else falls to equals.
        return stored == null ? item == null : stored.equals(item);
    }

    /**
     * Whether value is in the string list stored under key.
     */
    public boolean isHasString(String key, String value) {
        List<String> list = getListWithCast(String[].class, key);
        return list != null && list.contains(value);
    }

    /**
     * No duplicate check: adding "a" twice stores ["a","a"]; call isHasString first to keep
     * entries unique.
     */
    public void addArrayString(String key, String value) {
        List<String> list = getListWithCast(String[].class, key);
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(value);
        putList(key, list);
    }

    public void clean(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    /**
     * Removes every key that contains part.
     */
    public void cleanContain(String part) {
        // One editor gathers every removal so a single commit applies them together.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.contains(part)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
