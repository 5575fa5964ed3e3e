/*
 * Describes a successful heap analysis for reporting. toMap writes the strategy as text on top of
 * the base createMap entries, then merges in every entry of heapComponents.toMap().
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.hprof.stat.HeapComponents

/**
 * Heap analysis result when success.
 *
 */
class HeapAnalysisSuccess(
        override val id: Long,
        override val heapDumpFileSize: Long,
        override val analyzeDuration: Long,
        val strategy: Int,
        val heapComponents: HeapComponents
) : HeapAnalysis() {

    override fun toMap(): Map<String, String> {
        return createMap().apply {
            put("strategy", strategy.toString())
            // putAll overwrites keys that are already present, so a component key named strategy
            // would replace the strategy value.
            putAll(heapComponents.toMap())
        }
    }

    /**
     * This text leaves out id and strategy.
     */
    override fun toString(): String {
        return "HeapAnalysisSuccess(heapDumpFileSize=$heapDumpFileSize," +
                " analyzeDuration=$analyzeDuration," +
                " heapComponents=$heapComponents)"
    }
}
