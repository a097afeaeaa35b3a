package com.libapi.recycle;

import com.google.gson.Gson;

/**
 * Object to JSON and back, by field names (Gson).
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
