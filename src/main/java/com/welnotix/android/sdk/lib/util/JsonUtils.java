/*
 * Wraps one shared Gson instance; ObjectConverter reuses the package-private GSON to convert
 * values.
 */
package com.welnotix.android.sdk.lib.util;

import com.google.gson.Gson;

public final class JsonUtils {
    static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
