/*
 * Collects string metrics in one process-wide map; setSuffix changes how keys recorded afterwards
 * are named, and clearMetrics empties the map.
 */
package sg.bigo.apm.hprof

object MetricsRecorder {

    private val metrics: MutableMap<String, String> = mutableMapOf()
    private var suffix: String = ""

    fun record(_key: String, value: String) {
        // With suffix "cold", record("start", "1") stores the key start_cold; keys recorded before
        // setSuffix keep their old names.
        val newKey = if (suffix.isNotEmpty()) "${_key}_$suffix" else _key
        metrics[newKey] = value
    }

    fun recordJavaMemory(key: String) {
        val r = Runtime.getRuntime()
        // Heap in use is total minus free bytes, divided by 1024 to give KiB; e.g. 8,388,608 used
        // bytes records "8192".
        val javaMem = (r.totalMemory() - r.freeMemory()) / 1024
        record("${key}_java_mem", javaMem.toString())
    }

    fun setSuffix(suffix: String) {
        this.suffix = suffix
    }

    /**
     * Returns the map itself, not a copy, so later calls to record and clearMetrics change what
     * the caller holds.
     */
    fun getMetrics(): Map<String, String> = metrics

    fun clearMetrics() {
        metrics.clear()
    }


}
