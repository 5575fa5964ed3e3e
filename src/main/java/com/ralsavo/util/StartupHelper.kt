package com.ralsavo.util

import android.os.Process
import android.os.SystemClock
import com.ralsavo.component.stat.StatReporter

/** The end of the app's start, reached when home is up. */
object StartupHelper {
    private var done = false

    /** Reports, once a process, how long the start took from the process start to home. */
    fun run() {
        if (done) return
        done = true
        val cost = SystemClock.uptimeMillis() - Process.getStartUptimeMillis()
        SLog.info("StartupHelper", "start to home: $cost ms")
        StatReporter.reportEventDefer("app_start_home", mapOf("cost" to cost.toString()))
    }
}
