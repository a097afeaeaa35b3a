package com.common.helper.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonHelper {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON text describes, or null when the text is null or not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
