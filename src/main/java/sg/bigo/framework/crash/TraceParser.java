/*
 * Reduces crash stacks to short strings: which bundled app library crashed, a compact native tag,
 * and a Java function trace. The two tag builders reuse the static stackBuilder and frameBuilder
 * and are static synchronized, so they lock the class and cannot interleave on those buffers.
 * Every method except extractSoName catches exceptions and returns an empty string. The list of
 * bundled library names is read from the app's native library directory and cached.
 */
package sg.bigo.framework.crash;

import android.text.TextUtils;

import java.io.File;
import java.util.regex.Pattern;

import sg.bigo.crashreporter.base.ActivityState;

public final class TraceParser {
    /**
     * Holds the cached file names from nativeLibraryDir; it stays null and is read again on the
     * next call when listing fails.
     */
    private static String[] nativeLibNames;
    private static transient StringBuilder stackBuilder = new StringBuilder(512);
    private static transient StringBuilder frameBuilder = new StringBuilder(64);

    static String findCrashLib(String backtrace, boolean top) {
        try {
            if (!TextUtils.isEmpty(backtrace)) {
                // Each line is searched for its first token ending in ".so"; a frame such as "#00
                // pc 0001 /data/app/lib/arm64/libfoo.so (bar+12)" yields "libfoo.so".
                // libc++_shared.so is skipped even when bundled, so the search moves on to the
                // next line.
                String[] lines = backtrace.split("\n");
                if (lines.length == 0) {
                    return "";
                }
                if (nativeLibNames == null) {
                    nativeLibNames = new File(ActivityState.getApplication().getApplicationInfo().nativeLibraryDir).list();
                }
                if (nativeLibNames == null || nativeLibNames.length == 0) {
                    return "";
                }
                String lib;
                // With top set, the match nearest the first line wins, otherwise the one nearest
                // the last line. "system" means lines were present but none named a bundled
                // library, while an empty result means there was no backtrace or no library list.
                if (top) {
                    for (String line : lines) {
                        lib = extractSoName(line);
                        if (!"libc++_shared.so".equals(lib) && NativeCrashHandler.contains(lib, nativeLibNames)) {
                            return lib;
                        }
                    }
                    lib = "system";
                } else {
                    for (int i = lines.length - 1; i >= 0; i--) {
                        String soName = extractSoName(lines[i]);
                        if (!"libc++_shared.so".equals(soName) && NativeCrashHandler.contains(soName, nativeLibNames)) {
                            return soName;
                        }
                    }
                    lib = "system";
                }
                return lib;
            }
        } catch (Exception e) {
        }
        return "";
    }

    static String getFunctionTrace(String javaStack) {
        return buildFunctionTrace(javaStack);
    }

    /**
     * Keeps at most the first four lines. A line like "at com.example.Foo.bar(Foo.java:10)" is cut
     * at the first "(" and then after the last dot, giving "bar$", and an empty line gives
     * "unknown$". A stack reporting no managed frames yields an empty string.
     */
    private static synchronized String buildFunctionTrace(String javaStack) {
        try {
            if (!TextUtils.isEmpty(javaStack) && !javaStack.contains("no managed stack frames")) {
                String[] frames = javaStack.split("\n");
                if (frames.length == 0) {
                    return "";
                }
                stackBuilder.setLength(0);
                int i = 0;
                for (String frame : frames) {
                    if (i >= 4) {
                        break;
                    }
                    String[] splits;
                    int lastDot;
                    i++;
                    StringBuilder sb = stackBuilder;
                    if (TextUtils.isEmpty(frame)) {
                        frame = "unknown";
                    } else {
                        splits = frame.split("\\(");
                        if (splits.length == 0) {
                            frame = "unknown";
                        } else {
                            lastDot = splits[0].lastIndexOf(".");
                            frame = splits[0].substring(lastDot + 1);
                        }
                    }
                    sb.append(frame).append("$");
                }
                return stackBuilder.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    static String getNativeTag(String stack) {
        return buildNativeTag(stack);
    }

    /**
     * Builds from at most eight lines. In each line, tokens ending in .so or .oat are cut to the
     * file name, and tokens wrapped in parentheses lose every digit and plus sign, so
     * "/lib/libfoo.so (bar+12)" becomes "libfoo.so(bar)$". Lines with neither kind of token add
     * nothing but still count toward the eight.
     */
    private static synchronized String buildNativeTag(String stack) {
        try {
            if (TextUtils.isEmpty(stack)) {
                return "";
            }
            // Clearing is required because the buffer is shared with buildFunctionTrace and still
            // holds the previous result.
            stackBuilder.setLength(0);
            String[] splits = stack.split("\n");
            if (splits.length > 0) {
                int i = 0;
                for (String line : splits) {
                    if (i >= 8) {
                        return stackBuilder.toString();
                    }
                    i++;
                    StringBuilder sb = stackBuilder;
                    if (TextUtils.isEmpty(line)) {
                        line = "";
                    } else {
                        String[] fields = line.split(" ");
                        if (fields.length == 0) {
                            line = "";
                        } else {
                            frameBuilder.setLength(0);
                            for (String token : fields) {
                                if (token.endsWith(".so") || token.endsWith(".oat")) {
                                    frameBuilder.append(token.substring(token.lastIndexOf("/") + 1));
                                } else if (token.startsWith("(") && token.endsWith(")")) {
                                    frameBuilder.append(Pattern.compile("[\\d]").matcher(token).replaceAll("").replace("+", ""));
                                }
                            }
                            if (frameBuilder.length() > 0) {
                                frameBuilder.append("$");
                                line = frameBuilder.toString();
                            } else {
                                line = "";
                            }
                        }
                    }
                    sb.append(line);
                }
            }
            return stackBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the part after the last slash of the first space-separated token ending in .so, or
     * an empty string when there is none.
     */
    private static String extractSoName(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        String[] splits = line.split(" ");
        if (splits.length == 0) {
            return "";
        }
        for (String token : splits) {
            if (token.endsWith(".so")) {
                return token.substring(token.lastIndexOf("/") + 1);
            }
        }
        return "";
    }

    /**
     * Names starting with "Thread-" are kept whole, any name starting with "Binder" collapses to
     * "Binder", and other names lose every digit, so "pool-3-thread-12" becomes "pool--thread-".
     */
    static String formatThreadName(String threadName) {
        try {
            if (TextUtils.isEmpty(threadName)) {
                return "";
            }
            if (threadName.startsWith("Thread-")) {
                return threadName;
            }
            if (threadName.startsWith("Binder")) {
                return "Binder";
            }
            return Pattern.compile("[\\d]").matcher(threadName).replaceAll("");
        } catch (Exception e) {
            return "";
        }
    }
}
