package com.dorvavia.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    /** Position of item in list, or -1 (also for a null list). */
    public static <T> int indexOf(T item, List<T> list) {
        return list == null ? -1 : list.indexOf(item);
    }

    /** Items from start up to end, end cut to the list's size; an empty list for a null list. */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        if (list == null) {
            return new ArrayList<T>();
        }
        end = Math.min(end, list.size());
        return start >= end ? new ArrayList<T>() : new ArrayList<T>(list.subList(start, end));
    }

    public static String join(List<?> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }
}
