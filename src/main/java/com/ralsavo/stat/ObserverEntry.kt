/*
 * Records the pages a user views, with how long each stayed open, and reports them as one pageview
 * string. markViewPage closes the previous page's segment and starts timing the next. reportTrack
 * sends the string and resets the state. The lifecycle listener registered at init calls stop when
 * the app goes to background, so the track is flushed then or every 20 pages.
 */
package com.ralsavo.stat

import android.text.TextUtils
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.stat.EventReporter
import com.ralsavo.util.SLog

object ObserverEntry : EventReporter("01101001") {
    private val fromlistParam = ParamSetter("fromlist")
    private val pageviewParam = ParamSetter("pageview")
    override val tag: String
        get() = logTag

    private var logTag: String

    private var pageStartMillis: Long

    private var pageCount: Int

    private var trackVersion: Int

    private var trackBuilder: StringBuilder

    private var currentPage: String

    init {
        logTag = "ViewPageTrackStat"
        pageStartMillis = 0L
        pageCount = 0
        trackVersion = 1
        trackBuilder = StringBuilder()
        currentPage = ""

        AppLifecycleManager.addListener(ViewPageTrackLifecycleListener())
    }

    /**
     * Example: page "a" marked at 1000 ms, "b" at 3500 ms and "c" at 4000 ms builds
     * "2500_a|500_b". Marking the current page again is ignored, so its timer keeps running.
     */
    fun markViewPage(pageCode: String) {
        if (TextUtils.equals(currentPage, pageCode)) {
            SLog.infoFlagged(logTag, "markViewPage same page $pageCode", null, 0xc)
            return
        }
        val nowMillis = System.currentTimeMillis()
        if (!TextUtils.isEmpty(currentPage)) {
            if (!TextUtils.isEmpty(trackBuilder)) {
                trackBuilder.append("|")
            }
            val duration = nowMillis - pageStartMillis
            trackBuilder.append(duration).append("_").append(currentPage)
            pageCount++
        }

        // Checked after appending, so each report holds 20 segments. The reset clears currentPage,
        // and the lines below then start timing the new page.
        if (pageCount >= 20) {
            reportTrack()
        }

        currentPage = pageCode
        pageStartMillis = nowMillis

        SLog.infoFlagged(logTag, "markViewPage $pageCode, builder:$trackBuilder", null, 0xc)
    }

    private fun reportTrack() {
        if (!TextUtils.isEmpty(trackBuilder)) {
            val trackValue = trackBuilder.toString()
            actionParam.value = 1
            fromlistParam.value = trackVersion
            pageviewParam.value = trackValue
            report(false)
            SLog.infoFlagged(logTag, "reportViewPageTrack $trackValue", null, 0xc)
        }
        trackBuilder = StringBuilder()
        currentPage = ""
        pageCount = 0
    }

    fun shortCode(i: Int) = "sh$i"

    /**
     * Marking "end" closes the open segment before the flush. With no open page it appends
     * nothing, and reportTrack only resets.
     */
    fun stop() {
        markViewPage("end")
        reportTrack()
    }
}
