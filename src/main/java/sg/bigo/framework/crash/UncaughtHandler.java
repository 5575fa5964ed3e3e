/*
 * Java uncaught-exception handler that, when custom handling is on, builds a JavaCrashInfo from
 * the thread, the exception and the listener's extra info, reports it, and then hands the crash to
 * the previously installed handler. NativeCrashHandler installs it after xCrash, whose own Java
 * handler is disabled.
 */
package sg.bigo.framework.crash;

import sg.bigo.crashreporter.CrashReportHelper;
import sg.bigo.crashreporter.info.JavaCrashInfo;
import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.crashreporter.upload.CrashConfig2.ReportCallback;
import sg.bigo.log.Logger;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The default handler in place when this one was installed; when it is null, nothing further
     * runs after reporting.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final ReportCallback listener;

    UncaughtHandler(ReportCallback listener, Thread.UncaughtExceptionHandler handler) {
        this.listener = listener;
        this.defaultHandler = handler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (CrashConfig.customCrashHandling) {
                JavaCrashInfo crashInfo = new JavaCrashInfo();
                // The inner catch lets a throwing listener still end in report, with whatever
                // fields were set before it failed.
                try {
                    crashInfo.thread = thread;
                    crashInfo.exception = throwable;
                    if (this.listener != null) {
                        this.listener.onCrash(thread, throwable);
                        // createInfo receives 0 and the throwable here, while CrashLogCallback
                        // passes 2 and null for native crashes.
                        crashInfo.extraInfo = this.listener.createInfo(0, throwable);
                    }
                } catch (Throwable ex) {
                    CrashReportHelper.addReportErrorMsg(crashInfo, ex);
                }
                CrashReportHelper.report(crashInfo);
            }
        } catch (Exception e) {
            // Errors from report itself are only logged; the finally block still forwards the
            // crash.
            Logger.error(NativeCrashHandler.TAG, e.getMessage());
        } finally {
            // The previous handler always gets the crash, exactly once
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
