/*
 * Queues analysis of a leftover heap dump, if HprofManager finds one.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

internal object PendingAnalysisTask : Runnable {
    override fun run() {
        HprofManager.findExistingHprof()?.let {
            HeapAnalyzeService.enqueue(it)
        }
    }
}
