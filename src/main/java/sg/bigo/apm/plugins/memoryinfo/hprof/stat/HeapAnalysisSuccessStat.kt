/*
 * Reports a heap dump followed by a successful analysis as type 3. It combines the shared
 * HprofStat fields, the dump result code and the analysis map.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

/**
 * When analyze heap success.
 *
 */
class HeapAnalysisSuccessStat(
        override val id: Long,
        override val memoryInfo: String,
        val dumpHeapResult: Int,
        val analysis: HeapAnalysisSuccess
) : HprofStat() {

    override val type = 3

    override fun toMap(): Map<String, String> {
        return createMap().apply {
            put("dump_heap_result", dumpHeapResult.toString())
            // If a key set above, such as id, also appears here, the analysis value wins.
            putAll(analysis.toMap())
        }
    }
}
