/*
 * Logs warnings with a throwable under the bigo-websocket tag; Exception arguments resolve to the
 * LogFacade overload, other Throwables to Logger.
 */
package sg.bigo.bigowebsocket.utils;

import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

public final class LogHelper {
    public static void logError(String msg, Exception exc) {
        LogFacade.warnWithThrowable("bigo-websocket", msg, exc);
    }

    public static void logError(String msg, Throwable th) {
        Logger.warnWithThrowable("bigo-websocket", msg, th);
    }
}
