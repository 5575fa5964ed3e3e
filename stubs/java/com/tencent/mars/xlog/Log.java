/*
 * Stand-in for the Java face of Tencent mars xlog (com.tencent.mars:mars-xlog), which no registry
 * here serves. Written from the app's calls (sg.bigo.log.XlogLogger): lines go to the
 * implementation set with setLogImp; with none set they are dropped.
 */
package com.tencent.mars.xlog;

public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp imp;

    private Log() {
    }

    public static void setLogImp(LogImp logImp) {
        imp = logImp;
    }

    public static void appenderFlush(boolean isSync) {
        LogImp current = imp;
        if (current != null) {
            current.appenderFlush(isSync);
        }
    }

    private static void write(int level, String tag, String msg) {
        LogImp current = imp;
        if (current != null) {
            current.log(level, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void f(String tag, String msg) {
        write(LEVEL_FATAL, tag, msg);
    }
}
