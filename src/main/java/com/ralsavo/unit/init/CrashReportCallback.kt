/*
 * Connects the crash SDK to the app: createInfo builds extras through
 * CrashReportUnit.buildCrashExtras, and onReport sends them as a stat event and records boot
 * failure 5.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.stat.StatReporter
import sg.bigo.crashreporter.upload.CrashConfig2

/**
 * Callback for crash report generation, populates extras and reports crash event.
 */
class CrashReportCallback(private val crashUnit: CrashReportUnit) : CrashConfig2.ReportCallback {

    override fun createInfo(type: Int, throwable: Throwable?): Map<String, String> {
        return CrashReportUnit.buildCrashExtras(type, throwable)
    }

    /**
     * Crash and log notifications are ignored here.
     */
    override fun onCrash(thread: Thread, throwable: Throwable) {}

    override fun onLog(path: String, crashThreadName: String) {}

    override fun onReport(extras: Map<String, String>?) {
        // A null extras map reports nothing.
        if (extras == null) return
        StatReporter.reportEventImmediately(
            "0501072",
            extras.toMap()
        )
        PerformanceMonitorUnit.reportBootFailure(5)
    }
}
