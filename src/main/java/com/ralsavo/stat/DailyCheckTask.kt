package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter
import com.ralsavo.component.storage.sp.AppPrefs
import sg.bigo.common.TimeUtils
import sg.bigo.sdk.exchangekey.CKNative
import java.util.Calendar

/**
 * Reports the anti-scan key. With reportDaily it sends at most once per calendar day, judged from
 * the stored timestamp.
 */
internal class DailyCheckTask(private val reportDaily: Boolean) : Runnable {
    override fun run() {
        val oldTs = AppPrefs.lastReportFingerPrintTs
        val todayCal = Calendar.getInstance()
        val oldCal = Calendar.getInstance()
        oldCal.timeInMillis = oldTs
        val notSameDay = !TimeUtils.isSameDay(todayCal, oldCal)
        // Non-daily reports always go out; daily ones only once per day
        var needReportFingerPrint = true
        if (reportDaily) {
            if (notSameDay) {
                // The timestamp is written before the report is sent.
                AppPrefs.lastReportFingerPrintTs = todayCal.timeInMillis
            } else {
                needReportFingerPrint = false
            }
        }
        if (needReportFingerPrint) {
            AntiScanStat.isDailyReportKey.setValue(reportDaily)
            AntiScanStat.antiScanResultKey.setValue(CKNative.getKey())
            EventReporter.report(AntiScanStat, false, false, 2)
        }
    }
}
