package sg.bigo.bigowebsocket.utils;

import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

/**
 * Both overloads log at warn level under the "bigo-websocket" tag.
 */
public final class LogHelper {
    public static void logError(String str, Exception exc) {
        LogFacade.warnWithThrowable("bigo-websocket", str, exc);
    }

    public static void logError(String str, Throwable th) {
        Logger.warnWithThrowable("bigo-websocket", str, th);
    }
}
