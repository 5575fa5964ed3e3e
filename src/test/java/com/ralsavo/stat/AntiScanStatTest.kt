package com.ralsavo.stat

import com.ralsavo.component.storage.sp.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AntiScanStatTest {
    @Test
    fun reportsReachTheStatsSdk_theDailyOneOnceADay() {
        StatServer.start()
        // pages other tests opened in this sandbox may have sent theirs already
        val earlier = StatServer.events("050101008").size

        AntiScanStat.reportDailyStat(true)
        val first = StatServer.awaitEvent("050101008", earlier)
        assertEquals("true", first["is_daily_report"])
        // StatReporter adds the account's open id to every event
        assertTrue(first.containsKey("open_id"))
        assertTrue(AppPrefs.lastReportFingerPrintTs > 0)

        // the same day, a daily report is not sent again; one that is not daily is
        AntiScanStat.reportDailyStat(true)
        AntiScanStat.reportDailyStat(false)
        val end = System.currentTimeMillis() + 10000
        while (StatServer.events("050101008").size < earlier + 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300)
        assertEquals(listOf("true", "false"), StatServer.events("050101008").drop(earlier).map { it["is_daily_report"] })
    }
}
