package com.obrifen.utils;

import com.google.gson.Gson;

/**
 * JSON to bean and back, with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
