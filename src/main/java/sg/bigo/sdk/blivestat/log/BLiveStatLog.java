/*
 * Each level method reads the current IStatLog and writes to it, or to Logger, at the matching
 * level; debug, info, warn, error and log are aliases that pass through to d, i, w, e and v.
 */
package sg.bigo.sdk.blivestat.log;

import sg.bigo.log.Logger;

/**
 * The stats SDK's log: goes to the app's IStatLog once set, to sg.bigo.log.Logger before.
 */
public final class BLiveStatLog {
    /**
     * Volatile so that a setLogImp on one thread is seen by logging calls on other threads.
     */
    private static volatile IStatLog logImp;

    private BLiveStatLog() {
    }

    /**
     * Passing null sends later logs back to Logger.
     */
    public static void setLogImp(IStatLog imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        // Read once into a local, so a concurrent setLogImp(null) between the check and the call
        // cannot cause a NullPointerException.
        IStatLog imp = logImp;
        if (imp != null) {
            imp.d(tag, msg);
        } else {
            Logger.debug(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        IStatLog imp = logImp;
        if (imp != null) {
            imp.i(tag, msg);
        } else {
            Logger.info(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        IStatLog imp = logImp;
        if (imp != null) {
            imp.w(tag, msg);
        } else {
            Logger.warn(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        IStatLog imp = logImp;
        if (imp != null) {
            imp.e(tag, msg);
        } else {
            Logger.error(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        IStatLog imp = logImp;
        if (imp != null) {
            imp.v(tag, msg);
        } else {
            Logger.verbose(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Writes at verbose level, not info.
     */
    public static void log(String tag, String msg) {
        v(tag, msg);
    }
}
