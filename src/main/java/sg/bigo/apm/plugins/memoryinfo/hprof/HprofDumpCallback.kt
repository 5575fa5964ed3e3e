package sg.bigo.apm.plugins.memoryinfo.hprof

import android.os.SystemClock
import sg.bigo.apm.plugins.memoryinfo.utils.OomPrefs
import sg.bigo.log.LogFacade

/**
 * startTime doubles as the issue id stored in prefs.
 */
class HprofDumpCallback(private val startTime: Long, private val memoryInfoJson: String) : DumpCallback {

    override fun onDumpStarted() {
        // -1 marks a dump in progress. If the process dies mid-dump, the value stays -1 for later
        // analysis reports.
        OomPrefs.dumpHeapResult = -1
        OomPrefs.issueId = startTime
    }

    override fun onDumpSucceeded(elapsed: Long) {
        OomPrefs.run {
            LogFacade.error("HprofController", "dump heap success, cost time: $elapsed")
            this.memoryInfoJson = this@HprofDumpCallback.memoryInfoJson
            this.dumpHeapResult = 0
        }
        HprofController.reportHeapDump(startTime, elapsed, 0, memoryInfoJson)
        // Tries to analyze right away, which is skipped under low system memory.
        HprofController.analyzeLeftoverDump()
    }

    override fun onDumpFailed(errorCode: Int) {
        LogFacade.error("HprofController", "dump heap failed: $errorCode")
        OomPrefs.dumpHeapResult = errorCode
        HprofController.reportHeapDump(startTime, SystemClock.uptimeMillis() - startTime, errorCode, memoryInfoJson)
    }

}
