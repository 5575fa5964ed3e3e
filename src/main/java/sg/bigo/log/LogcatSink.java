/*
 * Passes each LogSink level to the matching android.util.Log call and returns that call's result
 * unchanged. flush is empty, so calling it writes nothing.
 */
package sg.bigo.log;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
final class LogcatSink implements LogSink {

    static LogSink create() {
        return new LogcatSink();
    }

    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    /**
     * Empty because each level method has already handed its line to logcat, so nothing is held
     * back to write out.
     */
    @Override
    public void flush() {
    }
}
