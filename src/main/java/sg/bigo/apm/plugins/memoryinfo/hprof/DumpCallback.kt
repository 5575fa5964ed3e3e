package sg.bigo.apm.plugins.memoryinfo.hprof

/**
 * Outcome of one [HprofManager.dumpHeap] call: started, then succeeded with the dump time in ms,
 * or failed with one of the codes HprofManager documents.
 */
interface DumpCallback {
    fun onDumpStarted()
    fun onDumpSucceeded(elapsed: Long)
    fun onDumpFailed(errorCode: Int)
}
