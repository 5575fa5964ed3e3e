/*
 * Stand-in for the trace dump of the app's forked xCrash (called as xcrash.u / xcrash.u.z), which
 * xcrash-android-lib 3.0.0 lacks and no registry serves. Written from its callers (uiblock
 * TraceDumpTask/TraceDumpCallback): it renders the stacks of all live Java threads, main first,
 * in the "traces.txt" form and hands the text to the callback on the calling thread.
 */
package xcrash;

import java.util.Map;

public final class TraceDumper {

    public interface Callback {
        void onTraceDumped(String trace);
    }

    private TraceDumper() {
    }

    public static void dumpTrace(Callback callback) {
        StringBuilder sb = new StringBuilder();
        Thread main = android.os.Looper.getMainLooper().getThread();
        append(sb, main, main.getStackTrace());
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() != main) {
                append(sb, e.getKey(), e.getValue());
            }
        }
        callback.onTraceDumped(sb.toString());
    }

    private static void append(StringBuilder sb, Thread t, StackTraceElement[] stack) {
        sb.append('"').append(t.getName()).append("\" prio=").append(t.getPriority())
                .append(" tid=").append(t.getId()).append(' ').append(t.getState()).append('\n');
        for (StackTraceElement f : stack) {
            sb.append("  at ").append(f).append('\n');
        }
        sb.append('\n');
    }
}
