/*
 * Describes a failed heap analysis for reporting. toMap starts from the base createMap entries and
 * adds the message, crash tag and crash stack, which default to empty strings.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

/**
 * Heap analysis result when failure.
 *
 */
class HeapAnalysisFailure (
        override val id: Long,
        override val heapDumpFileSize: Long,
        override val analyzeDuration: Long,
        val msg: String,
        val crashTag: String = "",
        val crashStack: String = ""
) : HeapAnalysis() {
    override fun toMap(): Map<String, String> {
        return createMap().apply {
            put("msg", msg)
            put("crash_tag", crashTag)
            put("crash_stack", crashStack)
        }
    }

    /**
     * Unlike toMap, this text leaves out the id.
     */
    override fun toString(): String {
        return "HeapAnalysisFailure(heapDumpFileSize=$heapDumpFileSize, analyzeDuration=$analyzeDuration, " +
                "msg='$msg', crashTag='$crashTag', crashStack='$crashStack')"
    }
}
