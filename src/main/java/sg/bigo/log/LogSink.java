package sg.bigo.log;

/**
 * One destination of log lines (logcat, console, xlog). Each level method returns what the
 * destination reports for the write, 0 when nothing was written.
 */
interface LogSink {
    int verbose(String tag, String msg);

    int debug(String tag, String msg);

    int info(String tag, String msg);

    int warn(String tag, String msg);

    int error(String tag, String msg);

    void flush();
}
