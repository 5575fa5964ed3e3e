/*
 * Default log sink that writes straight to Android Logcat: info to Log.i, debug to Log.d, and
 * error with its throwable to Log.e.
 */
package sg.bigo.mobile.android.aab.utils;

import android.util.Log;

final class LogcatLogger implements AabLogger.LogSink {
    @Override
    public final void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public final void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public final void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
