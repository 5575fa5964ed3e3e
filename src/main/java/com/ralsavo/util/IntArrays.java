package com.ralsavo.util;

public final class IntArrays {
    /**
     * Needs at least one value, because values[0] is read without a check.
     */
    public static int min(int... values) {
        com.facebook.common.internal.Preconditions.checkArgument(values.length > 0);
        int i = values[0];
        for (int i2 = 1; i2 < values.length; i2++) {
            if (values[i2] < i) {
                i = values[i2];
            }
        }
        return i;
    }

    /**
     * Same precondition as min: at least one value.
     */
    public static int max(int... values) {
        com.facebook.common.internal.Preconditions.checkArgument(values.length > 0);
        int i = values[0];
        for (int i2 = 1; i2 < values.length; i2++) {
            if (values[i2] > i) {
                i = values[i2];
            }
        }
        return i;
    }
}
