package sg.bigo.crashreporter.base;

public final class UnsignedLongFormatter {
    public static String toUnsignedString(long j) {
        if (j >= 0) {
            return Long.toString(j, 10);
        }
        // Unsigned division by 10, then append the last digit
        long j2 = (j >>> 1) / 5;
        // Wrapping arithmetic yields the last digit 0 to 9. For -1 the quotient is
        // 1844674407370955161 and the digit is 5, giving 18446744073709551615.
        long j3 = j - 10 * j2;
        StringBuilder sb = new StringBuilder();
        sb.append(Long.toString(j2));
        sb.append(j3);
        return sb.toString();
    }
}
