/*
 * Captures recent logcat output for crash reports as one string. collectLogcat runs logcat as a
 * child process, reads its whole output through LogcatReader, and passes it through a
 * PidLineFilter and a 100-line cap. Any failure is logged and becomes null. Below API 16 the
 * READ_LOGS permission is required and a pid pattern is given to the filter; from API 16 the
 * filter gets null.
 */
package sg.bigo.crashreporter.base;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.IoUtils;
import com.ralsavo.util.permission.PermissionUtils2;

public final class LogcatCollector {
    public static String collect() {
        try {
            // Throwable is caught, so errors from starting the process or from reading also end as
            // a logged null result.
            return collectLogcat();
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder("collect logcat failed: ");
            sb.append(e.getMessage());
            Log.e("LogcatUtils", sb.toString());
            return null;
        }
    }

    private static String collectLogcat() throws Throwable {
        String pidFilter = null;
        boolean beforeJellyBean = Build.VERSION.SDK_INT < 16;
        // Goes ahead unconditionally from API 16, or below it only when READ_LOGS is granted.
        if (!beforeJellyBean || PermissionUtils2.hasPermission(AppContext.getContext(), "android.permission.READ_LOGS")) {
            int pid = android.os.Process.myPid();
            // Before Jelly Bean logcat shows all processes, so keep only lines of this pid
            if (beforeJellyBean && pid > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(Integer.toString(pid));
                sb.append("):");
                // In logcat's time format a line reads like 'I/Tag( 1234): text', so pid 1234
                // gives the pattern '1234):'.
                pidFilter = sb.toString();
            }
            List command = new ArrayList();
            command.add("logcat");
            List args = new ArrayList();
            args.add("-t");
            // -t 370 prints only the latest 370 lines and then exits, so reading to end of stream
            // finishes; -v time adds timestamps.
            args.add("370");
            args.add("-v");
            args.add("time");
            command.addAll(args);
            // Stderr is merged into stdout, so logcat's own error messages end up in the returned
            // text.
            Process process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
            try {
                return new LogcatReader(process.getInputStream()).setFilter(new PidLineFilter(pidFilter)).withDefaultLimit().read();
            } finally {
                // Runs whether reading succeeds or throws, so the child process is ended in both
                // cases.
                process.destroy();
            }
        } else {
            Log.e("LogcatUtils", "can not get logcat under jelly bean without read logs permission");
            return null;
        }
    }

    /**
     * Reads a stream fully into text, then optionally filters lines and keeps only the last
     * maxLines. It is set up with chained setters before read() is called.
     */
    public static final class LogcatReader {
        private LineFilter<String> filter = null;
        private final InputStream input;
        /**
         * -1 means no line limit.
         */
        private int maxLines = -1;
        /**
         * -1 makes read() use readAll(), which reads until end of stream.
         */
        private int timeoutMillis = -1;

        public LogcatReader(InputStream inputStream) {
            this.input = inputStream;
        }

        public final LogcatReader withDefaultLimit() {
            this.maxLines = 100;
            return this;
        }

        public final LogcatReader setFilter(LineFilter<String> lineFilter) {
            this.filter = lineFilter;
            return this;
        }

        public final String read() throws IOException {
            String text = this.timeoutMillis == -1 ? readAll() : readWithTimeout();
            String separator = "\n";
            // Without a filter, the text comes back unchanged unless it has more than maxLines
            // lines; in that case only the last maxLines lines are rejoined with a newline.
            if (this.filter == null) {
                if (this.maxLines == -1) {
                    return text;
                }
                // The pattern splits on both newline and carriage-return-plus-newline endings.
                String[] lines = text.split("\\r?\\n");
                if (lines.length <= this.maxLines) {
                    return text;
                }
                return TextUtils.join(separator, Arrays.copyOfRange(lines, lines.length - this.maxLines, lines.length));
            }
            // With a limit, the bounded list evicts older accepted lines. From 370 lines of which
            // 250 pass the filter, only the last 100 passing lines remain.
            List accepted = this.maxLines == -1 ? new LinkedList() : new BoundedLinkedList(this.maxLines);
            for (String line : text.split("\\r?\\n")) {
                if (this.filter.accept(line)) {
                    accepted.add(line);
                }
            }
            // Lines are rejoined with a bare newline, so carriage returns from the input do not
            // reach the result.
            return TextUtils.join(separator, accepted);
        }

        private String readAll() throws IOException {
            // Decodes with the platform default charset and copies 8192-char chunks into a
            // StringWriter until read() returns -1.
            Reader reader = new InputStreamReader(this.input);
            try {
                StringWriter stringWriter = new StringWriter();
                char[] buffer = new char[8192];
                while (true) {
                    int count = reader.read(buffer);
                    if (count == -1) {
                        return stringWriter.toString();
                    }
                    stringWriter.write(buffer, 0, count);
                }
            } finally {
                // Runs on normal return and on exceptions, so the reader is always passed to
                // IoUtils.close.
                IoUtils.close(reader);
            }
        }

        private String readWithTimeout() throws IOException {
            long deadline = System.currentTimeMillis() + ((long) this.timeoutMillis);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while (true) {
                    int count = readChunk(buffer, deadline);
                    if (count == -1) {
                        return output.toString();
                    }
                    output.write(buffer, 0, count);
                }
            } finally {
                IoUtils.close(this.input);
            }
        }

        private int readChunk(byte[] buffer, long deadline) throws IOException {
            int offset = 0;
            while (System.currentTimeMillis() < deadline && offset < 8192) {
                int count = this.input.read(buffer, offset, Math.min(this.input.available(), 8192 - offset));
                if (count == -1) {
                    break;
                }
                offset += count;
            }
            return offset;
        }
    }
}
