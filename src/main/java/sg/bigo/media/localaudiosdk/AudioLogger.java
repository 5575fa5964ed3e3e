/*
 * Sends each log line to logcat and, when a handler is set, also to that handler with the tag in
 * front. Every public level method ends in the one private log method, which appends the
 * throwable's stack trace when one is given. The long-named methods only forward to the short
 * ones.
 */
package sg.bigo.media.localaudiosdk;

import android.util.Log;

/**
 * The local audio SDK's log: each line goes to logcat and, when one is set, to the app's handler
 * (LocalAudioSdkJniProxy.setLogHandler).
 */
public final class AudioLogger {
    public interface LogHandler {
        void onLog(String log);
    }

    /**
     * Volatile so a handler set on one thread is seen by the threads that log. log copies it into
     * a local first, so a setLogHandler(null) between the check and the call cannot cause a
     * NullPointerException.
     */
    private static volatile LogHandler handler;

    private AudioLogger() {
    }

    public static void setLogHandler(LogHandler logHandler) {
        handler = logHandler;
    }

    private static void log(int priority, String tag, String msg, Throwable e) {
        String line = e == null ? msg : msg + '\n' + Log.getStackTraceString(e);
        Log.println(priority, tag, line);
        LogHandler h = handler;
        if (h != null) {
            h.onLog(tag + ": " + line);
        }
    }

    public static void v(String tag, String msg) { log(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { log(Log.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { log(Log.INFO, tag, msg, null); }

    public static void i(String tag, String msg, Throwable e) { log(Log.INFO, tag, msg, e); }

    public static void w(String tag, String msg) { log(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { log(Log.ERROR, tag, msg, null); }

    public static void e(String tag, String msg, Throwable e) { log(Log.ERROR, tag, msg, e); }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void fatal(String tag, String msg) { log(Log.ASSERT, tag, msg, null); }

    public static void exception(String tag, String msg, Throwable e) { e(tag, msg, e); }
}
