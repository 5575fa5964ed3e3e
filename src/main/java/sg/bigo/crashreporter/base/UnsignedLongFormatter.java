/*
 * Formats a long as its unsigned decimal value, so negative inputs print as numbers from 2^63 to
 * 2^64-1.
 */
package sg.bigo.crashreporter.base;

public final class UnsignedLongFormatter {
    public static String toUnsignedString(long value) {
        if (value >= 0) {
            return Long.toString(value, 10);
        }
        // Unsigned division by 10, then append the last digit
        long quotient = (value >>> 1) / 5;
        // For -1 the quotient is 1844674407370955161 and 10*quotient wraps to -6, so lastDigit is
        // 5, giving 18446744073709551615.
        long lastDigit = value - 10 * quotient;
        StringBuilder sb = new StringBuilder();
        sb.append(Long.toString(quotient));
        sb.append(lastDigit);
        return sb.toString();
    }
}
