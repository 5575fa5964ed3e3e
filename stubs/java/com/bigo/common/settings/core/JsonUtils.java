package com.bigo.common.settings.core;

import org.json.JSONObject;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): reads a switch that the server may send as a boolean, a number or text. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static boolean optBoolean(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }
}
