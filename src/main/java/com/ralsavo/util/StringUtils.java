/*
 * Treats null, empty and whitespace-only text, as trim sees it, as blank.
 */
package com.ralsavo.util;

public final class StringUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() <= 0;
    }
}
