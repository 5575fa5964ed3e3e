/*
 * Drives the page stats monitor singleton through two pages, one rendered and one stopped before
 * it rendered. Every report the EventReporter listener receives is captured, and the test checks
 * the reports' kinds, page names, common params and finishing flag in order.
 */
package com.example.flutter_libapm.pageModule

import com.example.flutter_libapm.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class BSPageStatsMonitorTest {
    @Test
    fun renderedPagesReportOpenTimeAndPagesStoppedUnrenderedReportATimeout() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val reports = mutableListOf<Map<String, String>>()
        EventReporter.setListener(object : EventReporter.Reporter {
            override fun getCommonParams(): Map<String, String> = mapOf("common" to "c")
            override fun logEvent(msg: String, str: String) {}
            // The params!! means a report without params fails the test here, and each report's
            // map is kept in arrival order.
            override fun logEventWithParams(id: String, params: Map<String, String>?) { reports += params!! }
        })
        val monitor = BSPageStatsMonitor.INSTANCE

        monitor.markPushPageWithInfo("1", "flutter://a")
        monitor.onStart("1", "flutter://a")
        // The render mark falls between page 1's start and stop, so that page counts as rendered,
        // while page 2 never gets one.
        monitor.markFinishRender()
        monitor.onStop("1", "flutter://a", true)
        monitor.onStart("2", "flutter://b")
        monitor.onStop("2", "flutter://b", false)

        // Each report must carry exactly one key shaped is...Data, since single throws on none or
        // several, so this also checks that each report is of one kind.
        assertEquals(listOf("isEnterData", "isInfoData", "isTimeoutData"), reports.map { r -> r.keys.single { it.startsWith("is") && it.endsWith("Data") } })
        assertEquals(listOf("flutter://a", "flutter://a", "flutter://b"), reports.map { it["name"] })
        assertEquals("c", reports[1]["common"])
        // The third report comes from the onStop called with false, and that shows up as the
        // string 0 under isFinishing.
        assertEquals("0", reports[2]["isFinishing"])
    }
}
