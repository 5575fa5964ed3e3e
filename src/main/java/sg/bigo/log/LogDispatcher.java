/*
 * Appends the stack trace once, then hands the same line to each sink through write, which picks
 * the level method. Sinks sit in a CopyOnWriteArrayList, so addSink can run alongside log and
 * flush, and each loop walks a snapshot.
 */
package sg.bigo.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each line to every sink added, by android.util.Log priority (2 verbose .. 6 error).
 */
final class LogDispatcher {
    private final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    void addSink(LogSink sink) {
        sinks.add(sink);
    }

    /**
     * Returns the largest result of the sinks, 0 when none wrote the line.
     */
    int log(int priority, String tag, String msg, Throwable tr) {
        String line = tr == null ? msg : withStackTrace(msg, tr);
        int result = 0;
        for (LogSink sink : sinks) {
            // Keeps the largest value any sink returned, so one sink writing 0 does not hide
            // another's count.
            result = Math.max(result, write(sink, priority, tag, line));
        }
        return result;
    }

    void flush() {
        for (LogSink sink : sinks) {
            sink.flush();
        }
    }

    static String withStackTrace(String msg, Throwable tr) {
        // The trace follows the message after a newline.
        return msg + '\n' + Log.getStackTraceString(tr);
    }

    private static int write(LogSink sink, int priority, String tag, String msg) {
        switch (priority) {
            case Log.VERBOSE:
                return sink.verbose(tag, msg);
            case Log.DEBUG:
                return sink.debug(tag, msg);
            case Log.INFO:
                return sink.info(tag, msg);
            case Log.WARN:
                return sink.warn(tag, msg);
            // Any priority outside 2 to 5, including Log.ASSERT (7), is written as an error.
            default:
                return sink.error(tag, msg);
        }
    }
}
