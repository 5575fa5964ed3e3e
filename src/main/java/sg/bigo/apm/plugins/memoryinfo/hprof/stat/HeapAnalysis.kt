package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import java.io.Serializable
import sg.bigo.apm.base.Mappable

/**
 * Result of one heap analysis, passed from the analysis process in an intent (Serializable).
 * [extras] holds the counters and metrics the service adds before sending.
 */
abstract class HeapAnalysis : Serializable, Mappable {
    abstract val id: Long
    abstract val heapDumpFileSize: Long
    abstract val analyzeDuration: Long
    val extras: MutableMap<String, String> = HashMap()

    protected fun createMap(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["heap_dump_file_size"] = heapDumpFileSize.toString()
        map["analyze_duration"] = analyzeDuration.toString()
        map.putAll(extras)
        return map
    }
}
