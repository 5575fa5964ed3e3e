/*
 * Defines the reporter for anti-scan results; reportDailyStat schedules a DailyCheckTask as a
 * background task with delay 1000L, and that task fills both parameters and reports.
 */
package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

/*
 * 反扫描保护的打点
 * 记录每日结果
 *
 */
object AntiScanStat: EventReporter("050101008") {
    @JvmStatic
    val antiScanResultKey = ParamSetter("anti_scan_result")
    @JvmStatic
    val isDailyReportKey = ParamSetter("is_daily_report")
    @JvmStatic
    fun reportDailyStat(dailyReport: Boolean) {
        TaskSource.getInstance().schedule(TaskType.BACKGROUND, 1000L, DailyCheckTask(dailyReport))
    }
}
