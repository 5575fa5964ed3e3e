/*
 * canDebug is true only after enableDebug and only once KyivManager.init has set appContext.
 */
package sg.bigo.kyiv;

public final class DebugUtil {
    static boolean debugEnabled;

    public static void enableDebug() {
        debugEnabled = true;
    }

    static boolean canDebug() {
        if (KyivManager.appContext == null) {
            return false;
        } else if (debugEnabled) {
            return true;
        } else {
            return false;
        }
    }
}
