/*
 * Static logging entry point that sends every call to one LogDispatcher. In non-release builds the
 * dispatcher also gets logcat and console sinks, and the xlog logger is added in every build.
 * Unlike LogFacade there is no level filter: each method fixes an Android priority from 2 to 6 and
 * returns the dispatcher's result.
 */
package sg.bigo.log;

import sg.bigo.common.AppContext;

public final class Logger {
    private static LogDispatcher impl = new LogDispatcher();

    static {
        if (!AppContext.isRelease()) {
            impl.addSink(LogcatSink.create());
            impl.addSink(ConsoleSink.create());
        }
        impl.addSink(XlogLogger.getInstance());
    }

    public static int info(String tag, String msg) {
        return impl.log(4, tag, msg, null);
    }

    /**
     * Behaves exactly like info: both log at priority 4 with no throwable.
     */
    public static int infoMsg(String tag, String msg) {
        return impl.log(4, tag, msg, null);
    }

    public static int verbose(String tag, String msg) {
        return impl.log(2, tag, msg, null);
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return impl.log(4, tag, msg, tr);
    }

    public static int debug(String tag, String msg) {
        return impl.log(3, tag, msg, null);
    }

    public static int warn(String tag, String msg) {
        return impl.log(5, tag, msg, null);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        return impl.log(5, tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        return impl.log(6, tag, msg, null);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return impl.log(6, tag, msg, tr);
    }

    public static void flush() {
        impl.flush();
    }
}
