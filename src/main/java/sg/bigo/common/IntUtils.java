package sg.bigo.common;

public final class IntUtils{

    /**
     * Parses a decimal integer with {@link Integer#parseInt(String)}.
     * <code>null</code>, empty, non-numeric or out-of-range strings return -1.
     * @param number a string to parse
     * @return an integer or -1
     */
    public static  int parseInt(String number){
        try {
            // A genuine input of "-1" cannot be told apart from a parse failure.
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return -1;
    }

}
