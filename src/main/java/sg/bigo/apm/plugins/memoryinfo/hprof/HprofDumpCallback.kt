/*
 * Receives the dump lifecycle from HprofManager.dumpHeap, persists its progress in OomPrefs and
 * forwards results to HprofController. A success also triggers analyzeLeftoverDump so the new file
 * gets analyzed.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.os.SystemClock
import sg.bigo.apm.plugins.memoryinfo.utils.OomPrefs
import sg.bigo.log.LogFacade

/**
 * Stores the dump outcome for issueId in prefs and reports it.
 */
class HprofDumpCallback(private val issueId: Long, private val memoryInfoJson: String) : DumpCallback {
    /**
     * Stays 0 until onDumpStarted runs, which lets onDumpFailed tell whether the dump actually
     * began.
     */
    private var dumpStart = 0L

    override fun onDumpStarted() {
        // The value -1 remains in prefs until a success or a post-start failure overwrites it.
        OomPrefs.dumpHeapResult = -1
        OomPrefs.issueId = issueId
        dumpStart = SystemClock.uptimeMillis()
    }

    override fun onDumpSucceeded(elapsed: Long) {
        OomPrefs.run {
            LogFacade.error("HprofController", "dump heap success, cost time: $elapsed")
            this.memoryInfoJson = this@HprofDumpCallback.memoryInfoJson
            this.dumpHeapResult = 0
        }
        HprofController.reportHeapDump(issueId, elapsed, 0, memoryInfoJson)
        HprofController.analyzeLeftoverDump()
    }

    override fun onDumpFailed(errorCode: Int) {
        LogFacade.error("HprofController", "dump heap failed: $errorCode")
        // Failures raised before onDumpStarted leave the prefs untouched and report an elapsed
        // time of 0.
        if (dumpStart != 0L) OomPrefs.dumpHeapResult = errorCode
        val elapsed = if (dumpStart == 0L) 0L else SystemClock.uptimeMillis() - dumpStart
        HprofController.reportHeapDump(issueId, elapsed, errorCode, memoryInfoJson)
    }

}
