package sg.bigo.log;

import java.io.PrintStream;

/**
 * Writes "L/tag: msg" lines to the process console (System.out, errors to System.err).
 */
final class ConsoleSink implements LogSink {

    static LogSink create() {
        return new ConsoleSink();
    }

    private static int print(PrintStream out, char level, String tag, String msg) {
        String line = level + "/" + tag + ": " + msg;
        out.println(line);
        // The length is what LogDispatcher compares; e.g. tag "A" and msg "hi" give "I/A: hi",
        // which is 7.
        return line.length();
    }

    @Override
    public int verbose(String tag, String msg) {
        return print(System.out, 'V', tag, msg);
    }

    @Override
    public int debug(String tag, String msg) {
        return print(System.out, 'D', tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return print(System.out, 'I', tag, msg);
    }

    @Override
    public int warn(String tag, String msg) {
        return print(System.out, 'W', tag, msg);
    }

    @Override
    public int error(String tag, String msg) {
        return print(System.err, 'E', tag, msg);
    }

    @Override
    public void flush() {
        System.out.flush();
        System.err.flush();
    }
}
