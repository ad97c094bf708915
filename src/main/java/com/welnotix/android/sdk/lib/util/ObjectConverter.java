package com.welnotix.android.sdk.lib.util;

/**
 * Converts a stored value to the type asked for: null gives 0 for number types, a number is converted to the
 * number type, another object is copied into the type through JSON.
 */
public final class ObjectConverter {

    private ObjectConverter() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return type == Long.class ? (T) Long.valueOf(0) : type == Integer.class ? (T) Integer.valueOf(0) : null;
        }
        if (value instanceof Number && type == Long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number && type == Integer.class) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        return JsonUtils.GSON.fromJson(JsonUtils.GSON.toJson(value), type);
    }
}
