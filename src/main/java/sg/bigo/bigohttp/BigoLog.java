/*
 * Static logging facade that forwards to whatever Logger was installed, and drops every message
 * while none is set. Each method copies the field into a local before the null check, so a
 * concurrent setLogger(null) cannot cause a null dereference between the check and the call.
 */
package sg.bigo.bigohttp;

import android.util.Log;

import sg.bigo.bigohttp.provider.Logger;

public final class BigoLog {
    private static Logger logger;

    /**
     * Reached through ClientConfigBuilder.setLogger; passing null silences all logging.
     */
    static void setLogger(Logger logger) {
        BigoLog.logger = logger;
    }

    public static void logDebug(String tag, String msg) {
        // The single read of the field keeps the null check and the call on the same logger.
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.debug(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.info(tag, msg);
        }
    }

    public static void logInfoWithThrowable(String tag, String msg, Throwable throwable) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.info(tag, formatWithStack(msg, throwable));
        }
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable throwable) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.debug(tag, formatWithStack(msg, throwable));
        }
    }

    public static void logError(String tag, String msg) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.error(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.warn(tag, msg);
        }
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        Logger logger = BigoLog.logger;
        if (logger != null) {
            logger.warn(tag, formatWithStack(msg, throwable));
        }
    }

    /**
     * Appends a newline and Android's formatted stack trace. It is built only after the caller has
     * found a logger, so nothing is formatted when logging is off.
     */
    private static String formatWithStack(String msg, Throwable throwable) {
        return new StringBuilder().append(msg).append("\n").append(Log.getStackTraceString(throwable)).toString();
    }
}
