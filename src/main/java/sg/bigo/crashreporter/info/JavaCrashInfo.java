/*
 * Turns a Java throwable and the thread it happened on into a flat string map for a crash report.
 * toReportMap starts from a copy of the inherited extra info, adds fixed markers, then thread and
 * exception details. filter hands the message to CrashPrefs.saveReportMessage and returns its
 * answer.
 */
package sg.bigo.crashreporter.info;

import android.text.TextUtils;
import android.util.Log;

import sg.bigo.crashreporter.base.StepHashMap;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.CrashReportHelper;

public final class JavaCrashInfo extends CrashInfo implements CrashFilter {
    public Thread thread;

    /**
     * Reported as the string "true" or "false" under is_catched_exception.
     */
    public boolean caughtException = false;

    public Throwable exception;

    @Override
    public boolean filter(String message) {
        return CrashPrefs.saveReportMessage(message);
    }

    @Override
    public StepHashMap<String, String> toReportMap() {
        StepHashMap<String, String> tags;
        // prepareExtraInfo runs only when there is extra info to copy; a null or empty map gives a
        // fresh empty one.
        if (extraInfo == null || extraInfo.isEmpty()) {
            tags = new StepHashMap<String, String>();
        } else {
            prepareExtraInfo();
            tags = new StepHashMap<String, String>(extraInfo);
        }
        tags.put("crash_type", "java");

        tags.put("crash_report_first", "true");

        final String key = "is_catched_exception";
        tags.put(key, String.valueOf(caughtException));

        if (thread != null) {
            tags.put("crash_thread_name", thread.getName());
            tags.put("crash_thread_state", thread.getState().name());
        }

        if (exception != null) {
            tags.put("crash_exception_name", exception.getClass().getName());
            // Walk down to the root cause
            Throwable cause = exception;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // The message comes from the root cause if it has one, else from the top exception,
            // else it is empty. For a RuntimeException("wrap") caused by an IOException with no
            // message, crash_message is "wrap".
            if (!TextUtils.isEmpty(cause.getMessage())) {
                tags.put("crash_message", cause.getMessage());
            } else {
                final String message = !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : "";
                tags.put("crash_message", message);
            }
            // The stack string is taken from the top exception, while the tag is built from the
            // root cause's frames.
            tags.put("crash_thread_stack", Log.getStackTraceString(exception));
            tags.put("crash_thread_tag", CrashReportHelper.getTopMethodNames(cause.getStackTrace()));
        }

        return tags;
    }
}
