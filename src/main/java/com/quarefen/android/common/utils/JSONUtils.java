package com.quarefen.android.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean conversion with Gson.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into a new cls. Returns null for null, empty or malformed json, or json that
     * does not fit cls.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
