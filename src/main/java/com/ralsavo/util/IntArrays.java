/*
 * Finds the smallest or largest value of a non-empty int array in one linear scan. An empty array
 * fails the argument check, and a null array throws NullPointerException at values.length.
 */
package com.ralsavo.util;

public final class IntArrays {
    public static int min(int... values) {
        com.facebook.common.internal.Preconditions.checkArgument(values.length > 0);
        int result = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < result) {
                result = values[i];
            }
        }
        return result;
    }

    public static int max(int... values) {
        com.facebook.common.internal.Preconditions.checkArgument(values.length > 0);
        int result = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > result) {
                result = values[i];
            }
        }
        return result;
    }
}
