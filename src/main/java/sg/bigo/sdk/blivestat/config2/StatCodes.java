/*
 * Keeps five mutable codes plus public packed copies that callers read directly. onTypeChanged
 * rewrites some codes for a few type values and then calls repack, and the packed copies only
 * follow the codes through that call.
 */
package sg.bigo.sdk.blivestat.config2;

public final class StatCodes {
    private static int codeA = 1001;
    private static int codeB = 1002;
    private static int codeC = 1003;
    private static int codeD = 1051;
    private static int codeBase = 1000;
    /**
     * Static initializers run in textual order, so the codes above are already set here; for
     * example, 1000 packs to 1000 << 8 | 1 = 256001.
     */
    public static int packedBase = (codeBase << 8) | 1;
    public static int packedA = (codeA << 8) | 1;
    public static int packedB = (codeB << 8) | 1;
    public static int packedC = (codeC << 8) | 1;
    public static int packedD = (codeD << 8) | 1;

    /**
     * Types 48 and 85 replace all five codes, 62 replaces only codeD, and any other type changes
     * nothing. Calls build on each other, so 48 then 62 leaves codeD at 3051 with the other four
     * at their 48 values.
     */
    public static void onTypeChanged(int type) {
        switch (type) {
            case 48:
            case 85:
                codeBase = 2002;
                codeA = 2003;
                codeB = 2004;
                codeC = 2005;
                codeD = 2000;
                repack();
                break;
            case 62:
                codeD = 3051;
                repack();
                break;
        }
    }

    // each packed value is its code shifted left by 8 with the low bit set
    private static void repack() {
        packedBase = codeBase << 8 | 1;
        packedA = codeA << 8 | 1;
        packedB = codeB << 8 | 1;
        packedC = codeC << 8 | 1;
        packedD = codeD << 8 | 1;
    }

}
