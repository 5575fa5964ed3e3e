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
    /**
     * Returns the recent logcat tail for this app, or null when reading fails or is not permitted.
     * Failures are logged, never thrown.
     */
    public static String collect() {
        try {
            return collectLogcat();
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder("collect logcat failed: ");
            sb.append(th.getMessage());
            Log.e("LogcatUtils", sb.toString());
            return null;
        }
    }

    private static String collectLogcat() throws Throwable {
        String str = null;
        boolean beforeJellyBean = Build.VERSION.SDK_INT < 16;
        // From API 16 an app can read its own log without READ_LOGS; older releases need the
        // permission.
        if (!beforeJellyBean || PermissionUtils2.hasPermission(AppContext.getContext(), "android.permission.READ_LOGS")) {
            int myPid = android.os.Process.myPid();
            // Before Jelly Bean logcat shows all processes, so keep only lines of this pid
            if (beforeJellyBean && myPid > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(Integer.toString(myPid));
                sb.append("):");
                // With "-v time" a line reads "... D/Tag( 1234): msg", so pid 1234 gives the
                // filter "1234):".
                str = sb.toString();
            }
            // Runs "logcat -t 370 -v time", which prints the last 370 lines with timestamps.
            // Stderr is merged so that errors end up in the text.
            List arrayList = new ArrayList();
            arrayList.add("logcat");
            List arrayList2 = new ArrayList();
            arrayList2.add("-t");
            arrayList2.add("370");
            arrayList2.add("-v");
            arrayList2.add("time");
            arrayList.addAll(arrayList2);
            Process start = new ProcessBuilder().command(arrayList).redirectErrorStream(true).start();
            try {
                // Of the lines that pass the filter, only the last 100 are kept.
                return new LogcatReader(start.getInputStream()).setFilter(new PidLineFilter(str)).withDefaultLimit().read();
            } finally {
                // The logcat process is destroyed even if reading throws.
                start.destroy();
            }
        } else {
            Log.e("LogcatUtils", "can not get logcat under jelly bean without read logs permission");
            return null;
        }
    }

    /**
     * Reads a stream to its end, optionally filters lines and keeps only the last maxLines. A
     * value of -1 means no line limit or no timeout.
     */
    public static final class LogcatReader {
        private LineFilter<String> filter = null;
        private final InputStream input;
        private int maxLines = -1;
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
            String readWithTimeout = this.timeoutMillis == -1 ? readAll() : readWithTimeout();
            String str = "\n";
            if (this.filter == null) {
                if (this.maxLines == -1) {
                    return readWithTimeout;
                }
                // Splits on LF or CRLF and rejoins with LF. Example: 250 lines with maxLines 100
                // keeps lines 151 to 250.
                String[] split = readWithTimeout.split("\\r?\\n");
                if (split.length <= this.maxLines) {
                    return readWithTimeout;
                }
                return TextUtils.join(str, Arrays.copyOfRange(split, split.length - this.maxLines, split.length));
            }
            // The bounded list evicts earlier matches, so only the last maxLines accepted lines
            // remain.
            List linkedList = this.maxLines == -1 ? new LinkedList() : new BoundedLinkedList(this.maxLines);
            for (String str2 : readWithTimeout.split("\\r?\\n")) {
                if (this.filter.accept(str2)) {
                    linkedList.add(str2);
                }
            }
            return TextUtils.join(str, linkedList);
        }

        private String readAll() throws IOException {
            // Decodes with the platform default charset. The reader, and with it the stream, is
            // closed even on error.
            Reader reader = new InputStreamReader(this.input);
            try {
                StringWriter stringWriter = new StringWriter();
                char[] cArr = new char[8192];
                while (true) {
                    int read = reader.read(cArr);
                    if (read == -1) {
                        return stringWriter.toString();
                    }
                    stringWriter.write(cArr, 0, read);
                }
            } finally {
                IoUtils.close(reader);
            }
        }

        private String readWithTimeout() throws IOException {
            long currentTimeMillis = System.currentTimeMillis() + ((long) this.timeoutMillis);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[8192];
                while (true) {
                    int readChunk = readChunk(bArr, currentTimeMillis);
                    if (readChunk == -1) {
                        return byteArrayOutputStream.toString();
                    }
                    byteArrayOutputStream.write(bArr, 0, readChunk);
                }
            } finally {
                IoUtils.close(this.input);
            }
        }

        private int readChunk(byte[] bArr, long j) throws IOException {
            int i = 0;
            while (System.currentTimeMillis() < j && i < 8192) {
                int read = this.input.read(bArr, i, Math.min(this.input.available(), 8192 - i));
                if (read == -1) {
                    break;
                }
                i += read;
            }
            return i;
        }
    }
}
