/*
 * Builds the report map for a native crash from the thread name, stack and tag held in its public
 * fields. The main thread's stack is sampled when toReportMap runs. When no crash stack was
 * recorded, CrashReportHelper looks up the crashed thread by name and that thread is sampled
 * instead.
 */
package sg.bigo.crashreporter.info;

import android.os.Looper;
import android.text.TextUtils;

import sg.bigo.crashreporter.base.StepHashMap;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.CrashReportHelper;

public final class NativeCrashInfo extends CrashInfo implements CrashFilter {
    public String crashThreadName;

    public String crashThreadTag;

    public String crashThreadStack;

    public int nativeSignal;

    @Override
    public boolean filter(String message) {
        return CrashPrefs.saveReportMessage(message);
    }

    @Override
    public StepHashMap<String, String> toReportMap() {
        StepHashMap<String, String> tags;
        if (extraInfo == null || extraInfo.isEmpty()) {
            tags = new StepHashMap<String, String>();
        } else {
            prepareExtraInfo();
            tags = new StepHashMap<String, String>(extraInfo);
        }
        tags.put("crash_type", "native");
        // A null or empty thread name is reported as "unknown".
        tags.put("crash_thread_name", TextUtils.isEmpty(this.crashThreadName) ? "unknown" : this.crashThreadName);
        tags.put("crash_report_first", "true");

        // Read at report time, so these entries show where the main thread is when the map is
        // built.
        final Thread uiThread = Looper.getMainLooper().getThread();
        tags.put("main_thread_stack", CrashReportHelper.getStackTraceString(uiThread.getStackTrace()));
        tags.put("main_thread_tag", CrashReportHelper.getTopMethodNames(uiThread.getStackTrace()));

        // The recorded tag is used only together with a recorded stack, never mixed with a live
        // lookup.
        if (!TextUtils.isEmpty(crashThreadStack)) {
            tags.put("crash_thread_stack", crashThreadStack);
            tags.put("crash_thread_tag", crashThreadTag);
        } else {
            // No stack was captured: look the crashed thread up by its name
            final Thread crashThread = CrashReportHelper.findThreadByName(crashThreadName);
            // Both entries become empty strings when no thread with that name is found.
            tags.put("crash_thread_stack", crashThread != null ? CrashReportHelper.getStackTraceString(crashThread.getStackTrace()) : "");
            tags.put("crash_thread_tag", crashThread != null ? CrashReportHelper.getTopMethodNames(crashThread.getStackTrace()) : "");
        }
        return tags;
    }
}
