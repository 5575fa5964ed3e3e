package com.ralsavo.util;

public final class StringUtils {
    public static boolean isBlank(String str) {
        // Null, empty and whitespace-only strings, as trimmed by trim(), all count as blank.
        return str == null || str.trim().length() <= 0;
    }
}
