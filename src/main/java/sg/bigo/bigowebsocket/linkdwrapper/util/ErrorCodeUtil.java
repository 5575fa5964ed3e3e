/*
 * Lists eight codes that ConnectResultCallback treats as fatal, ending the session instead of
 * pending it.
 */
package sg.bigo.bigowebsocket.linkdwrapper.util;

public final class ErrorCodeUtil {

    public static boolean isFatalError(int errorCode) {
        return errorCode == 18
                || errorCode == 30
                || errorCode == 28
                || errorCode == 25
                || errorCode == 31
                || errorCode == 32
                || errorCode == 34
                || errorCode == 35;
    }
}
