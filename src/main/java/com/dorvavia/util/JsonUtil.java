package com.dorvavia.util;

import com.google.gson.Gson;

/**
 * JSON text from objects and back (Gson, fields named as the JSON keys).
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
