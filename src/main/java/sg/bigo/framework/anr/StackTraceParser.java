/*
 * Reduces an ANR trace text to short signatures of its "main" thread. parseTrace walks the lines
 * and collects native frames, then at most four java frames. It joins their short names with "$"
 * into a ParsedTrace, and extractFrame cuts each native frame line down to a bare symbol for
 * formatNativeFrames. gzipBase64 separately gzips a string and Base64-encodes it.
 */
package sg.bigo.framework.anr;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class StackTraceParser {
    /**
     * Result of parseTrace; every field is "" when no line starts with "main" in quotes, and only
     * nativeFrames is left in its original case.
     */
    public static final class ParsedTrace {
        public String frameNames;
        public String nativeFrames;
        public String threadName;
    }

    /**
     * Null or empty input returns null; Base64 flag 0 is DEFAULT, which breaks the output into
     * lines.
     */
    public static String gzipBase64(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        gzip.flush();
        // close finishes the gzip stream and writes its trailer, so toByteArray must come after
        // it.
        gzip.close();
        return new String(Base64.encode(out.toByteArray(), 0));
    }

    // Reads the "main" thread block of a trace: native frames until the first "at" line,
    // then up to four java frames.
    public static ParsedTrace parseTrace(String traceWithOutside) {
        String[] traceSplit = traceWithOutside.split("\n");
        String mainThread = "";
        ArrayList<String> stacks = new ArrayList<>();
        ArrayList<String> native$Stacks = new ArrayList<>();
        boolean isMain = false;
        boolean isJava = false;
        int length = traceSplit.length;
        for (int i = 0; i < length; i++) {
            String line = traceSplit[i];
            // Checked before each line, so the loop stops on the line after the fourth java frame.
            if (stacks.size() == 4) {
                break;
            }
            if (!isMain) {
                if (line.startsWith("\"main\"")) {
                    isMain = true;
                    // Keeps the text from the last space on, e.g. "main" prio=5 tid=1 Native gives
                    // " Native", later trimmed and lower-cased to "native".
                    mainThread = line.substring(line.lastIndexOf(" "));
                }
            } else if (!isJava) {
                // Before the first "at" line, only lines holding both "#" and " pc " count as
                // native frames; other lines are skipped.
                if (line.trim().contains("#") && line.trim().contains(" pc ")) {
                    native$Stacks.add(line);
                } else if (line.trim().startsWith("at")) {
                    isJava = true;
                    stacks.add(line);
                }
            } else if (TextUtils.isEmpty(line.trim())) {
                break;
            } else if (!line.trim().startsWith("-")) {
                stacks.add(line);
            }
        }
        StringBuilder builder = new StringBuilder(64);
        String end = "$";
        Iterator it = stacks.iterator();
        while (it.hasNext()) {
            String stack = (String) it.next();
            // Every kept line must contain "(". E.g. "  at com.a.B.run(B.java:5)" becomes "  at
            // com.a.B.run", then "run", appended as "run$".
            String s = stack.substring(0, stack.indexOf("("));
            builder.append(s.substring(s.lastIndexOf(".") + 1));
            builder.append(end);
        }
        ParsedTrace parsedTrace = new ParsedTrace();
        parsedTrace.threadName = mainThread.trim().toLowerCase();
        parsedTrace.frameNames = builder.toString().toLowerCase();
        parsedTrace.nativeFrames = formatNativeFrames(native$Stacks);
        return parsedTrace;
    }

    private static String formatNativeFrames(List<String> floatingFrameList) {
        StringBuilder formatFrame = new StringBuilder(64);
        for (String str : floatingFrameList) {
            formatFrame.append(extractFrame(str));
            formatFrame.append("$");
        }
        return formatFrame.toString();
    }

    // Takes the symbol between "(" and the "+offset", dropping arguments and any "Class::" prefix.
    private static String extractFrame(String floatingFrame) {
        try {
            int lastIndex = floatingFrame.lastIndexOf("+");
            if (lastIndex == -1) {
                // With no "+", returns the text between the first "(" and the first ")"; 40 and 41
                // are the char codes of those two characters.
                return floatingFrame.substring(floatingFrame.indexOf(40) + 1, floatingFrame.indexOf(41));
            }
            String removeAddress = floatingFrame.substring(floatingFrame.indexOf("(") + 1, lastIndex);
            // E.g. "libart.so (art::Thread::Run(bool)+12)" gives "art::Thread::Run(bool)", then
            // "art::Thread::Run", then "Run" after the last "::".
            if (removeAddress.indexOf("(") > 0) {
                removeAddress = removeAddress.substring(0, removeAddress.indexOf("("));
            }
            lastIndex = removeAddress.lastIndexOf("::");
            return removeAddress.substring(lastIndex >= 0 ? lastIndex + 2 : 0);
        } catch (Exception e) {
            return "";
        }
    }
}
