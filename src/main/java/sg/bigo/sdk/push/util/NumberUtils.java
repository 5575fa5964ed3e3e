/*
 * Converts loosely typed numeric values to a long, and prints a long as if its 64 bits were
 * unsigned.
 */
package sg.bigo.sdk.push.util;

import java.math.BigDecimal;
import java.math.BigInteger;

import sg.bigo.sdk.push.PushManager2;

/**
 * Number utils.
 */
public final class NumberUtils {

    /**
     * Null and unsupported types give 0. Strings keep the low 64 bits, so "18446744073709551615"
     * becomes -1. Doubles are truncated toward zero, and NaN or infinity fail inside BigDecimal
     * and give 0.
     */
    public static long parseUnsignedLong(Object v) {
        if (null == v) {
            return 0;
        }
        if (v instanceof Long) {
            return (Long) v;
        }
        if (v instanceof Integer) {
            return (Integer) v;
        }
        if (v instanceof String) {
            try {
                return new BigInteger((String) v).longValue();
            } catch (Exception e) {
                PushManager2.logError("bigo-push",
                    "parse unsigned long error from string, v=" + v + ", " + e);
            }
            return 0;
        }
        if (v instanceof Double) {
            try {
                return BigDecimal.valueOf((Double) v).toBigInteger().longValue();
            } catch (Exception e) {
                PushManager2.logError("bigo-push",
                    "parse unsigned long error from Double, v=" + v + ", " + e);
            }
            return 0;
        }
        PushManager2.logError("bigo-push",
            "parse unsigned long error, v=" + v);
        return 0;
    }

    /**
     * unsigned long to string;
     */
    public static String toUnsignedString(long value) {
        if (value >= 0L) {
            return Long.toString(value);
        }
        // For negatives, value>>>1 halves the unsigned value, so dividing by 5 gives the unsigned
        // value over 10, and rem is the last digit. For -1: quotient is 1844674407370955161,
        // quotient*10 wraps to -6, and rem = -1 - (-6) = 5, giving 18446744073709551615.
        long quotient = (value >>> 1) / 5L;
        long rem = value - quotient * 10L;
        return Long.toString(quotient) + rem;
    }
}
