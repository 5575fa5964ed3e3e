/*
 * Static logging entry point that writes each call to two places. The first is a ChunkingLogSink
 * over the xlog logger, filtered by a settable minimum level. The second is a LogDispatcher that
 * gets logcat and console sinks only in non-release builds. The static initializer builds both
 * before any method runs. Levels are Android priorities from 2 (verbose) to 6 (error), and each
 * method returns the dispatcher's result, not the sink's.
 */
package sg.bigo.log;

import sg.bigo.common.AppContext;

public final class LogFacade {
    private static LogDispatcher impl;
    private static LogSink sink;
    /**
     * Minimum priority for the chunking sink. Starting at 6 means only error calls reach xlog
     * until setLogLevel lowers it, while the dispatcher receives every call whatever this value
     * is.
     */
    private static int logLevel = 6;

    static {
        impl = new LogDispatcher();
        if (!AppContext.isRelease()) {
            impl.addSink(LogcatSink.create());
            impl.addSink(ConsoleSink.create());
        }
        sink = new ChunkingLogSink(XlogLogger.getInstance());
    }

    @Deprecated
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int verbose(String tag, String msg) {
        if (logLevel <= 2) {
            sink.verbose(tag, msg);
        }
        return impl.log(2, tag, msg, null);
    }

    public static int info(String tag, String msg) {
        if (logLevel <= 4) {
            sink.info(tag, msg);
        }
        return impl.log(4, tag, msg, null);
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        if (logLevel <= 4) {
            // The sink methods take no throwable, so the xlog copy gets the message as rebuilt by
            // LogDispatcher.withStackTrace; the dispatcher gets the original message and
            // throwable.
            sink.info(tag, LogDispatcher.withStackTrace(msg, tr));
        }
        return impl.log(4, tag, msg, tr);
    }

    public static int debug(String tag, String msg) {
        if (logLevel <= 3) {
            sink.debug(tag, msg);
        }
        return impl.log(3, tag, msg, null);
    }

    public static int warn(String tag, String msg) {
        if (logLevel <= 5) {
            sink.warn(tag, msg);
        }
        return impl.log(5, tag, msg, null);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        if (logLevel <= 5) {
            sink.warn(tag, LogDispatcher.withStackTrace(msg, tr));
        }
        return impl.log(5, tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        if (logLevel <= 6) {
            sink.error(tag, msg);
        }
        return impl.log(6, tag, msg, null);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (logLevel <= 6) {
            sink.error(tag, LogDispatcher.withStackTrace(msg, tr));
        }
        return impl.log(6, tag, msg, tr);
    }

    public static void flush() {
        // Flushes the dispatcher first, then the chunking sink, which passes the flush on to xlog.
        impl.flush();
        sink.flush();
    }
}
