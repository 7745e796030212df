/*
 * Static helpers that pick an ACache store and then put or read a value under a key. The store is
 * either the default one from ACache.get(context) or a named one from ACache.get(context, ns).
 * Writes choose a lifetime: lists and namespaced objects get SAVE_TIME, CommonListResult entries
 * get the shorter COMMON_SAVE_TIME, and the two-argument setCache overloads pass none. Reads cast
 * whatever getAsObject returns, so each getter must be paired with the setter that stored that
 * type under the same key in the same store.
 */
package com.dorvavia.cache;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.dorvavia.util.JsonUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ACacheUtil {
    /**
     * Lifetime for lists and namespaced objects; 86400 is 24 × TIME_HOUR.
     */
    public static final int SAVE_TIME = 86400;
    public static final int TIME_HOUR = 3600;
    /**
     * Shorter lifetime for CommonListResult entries; 600 is one sixth of TIME_HOUR.
     */
    public static final int COMMON_SAVE_TIME = 600;

    // 获取list对象缓存数据
    public static <T> List<T> getCacheList(Context context, String key) {
        ACache mCache = ACache.get(context);
        // The stored value must be a LinkedList, which setCacheList ensures; any other object
        // under this key makes the cast throw ClassCastException.
        return (LinkedList<T>) mCache.getAsObject(key);
    }

    /**
     * 列表数据缓存， 有具体类型约束，区分每个接口的缓存数据
     *
     * @param context
     * @param key
     * @param result
     */
    public static <T> void setCacheList(Context context, String key, List<T> result) {
        ACache mCache = ACache.get(context);
        // The list is copied into a LinkedList so that getCacheList can read it back.
        mCache.put(key, new LinkedList<T>(result), SAVE_TIME);
    }

    // 设置list对象缓存数据
    public static <T> void addListItem(Context context, String key, T t) {
        // Stores the single item as JSON text with SAVE_TIME, so this key then holds a String, not
        // a list.
        String jsonStr = JsonUtil.toJson(t);
        ACache.get(context).put(key, jsonStr, SAVE_TIME);
    }

    // 获取CommonListResult对象缓存数据
    public static CommonListResult getCacheResult(Context context, String key) {
        ACache mCache = ACache.get(context);
        return (CommonListResult) mCache.getAsObject(key);
    }

    /**
     * 控件数据缓存， 允许的缓存时间short
     *
     * @param context
     * @param key
     * @param result
     */
    public static void setCacheResult(Context context, String key, CommonListResult result) {
        ACache.get(context).put(key, result, COMMON_SAVE_TIME);
    }

    /**
     * 获取指定命名空间下的CommonListResult对象缓存数据
     *
     * @param context
     * @param ns
     * @param key
     */
    public static CommonListResult getCacheResult(Context context, String ns, String key) {
        ACache mCache = ACache.get(context, ns);
        return (CommonListResult) mCache.getAsObject(key);
    }

    /**
     * 控件数据缓存， 允许的缓存时间short
     *
     * @param context
     * @param ns
     * @param key
     * @param result
     */
    public static void setCacheResult(Context context, String ns, String key, CommonListResult result) {
        ACache.get(context, ns).put(key, result, COMMON_SAVE_TIME);
    }

    /**
     * 获取字符串缓存数据
     *
     * @param context
     * @param key
     * @return
     */
    public static String getCacheString(Context context, String key) {
        ACache mCache = ACache.get(context);
        return mCache.getAsString(key);
    }

    /**
     * 设置字符串缓存数据
     *
     * @param context
     * @param key
     * @param json
     */
    public static void setCache(Context context, String key, String json) {
        ACache mCache = ACache.get(context);
        // No lifetime is passed here, unlike the list and namespaced setters.
        mCache.put(key, json);
    }

    public static void setCache(Context context, String key, Serializable result) {
        ACache mCache = ACache.get(context);
        mCache.put(key, result);
    }

    public static Object getCache(Context context, String key) {
        ACache mCache = ACache.get(context);
        // Returns a plain Object; the caller casts it back to the type it stored with setCache.
        return mCache.getAsObject(key);
    }

    public static void setCache(Context context, String namespace, String key, Serializable result) {
        ACache.get(context, namespace).put(key, result, SAVE_TIME);
    }

    public static Object getCache(Context context, String namespace, String key) {
        ACache mCache = ACache.get(context, namespace);
        return mCache.getAsObject(key);
    }

    public static void cacheClear(Context context, String namespace) {
        ACache mCache = ACache.get(context, namespace);
        mCache.clear();
    }

    public static void cacheClear(Context context) {
        ACache mCache = ACache.get(context);
        mCache.clear();
    }
}
