/*
 * Reports a heap dump as type 2 with its cost time and result code. The page and the boolean flag
 * default to AppUtils values read when the object is built.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.core.AppUtils

/**
 * Dump heap Stat.
 *
 */
class HeapDumpStat(
        override val id: Long,
        override val memoryInfo: String,
        val costTime: Long,
        val result: Int,
        val page: String = AppUtils.getCurrentActivityName(),
        val isBg: Boolean = AppUtils.isEnabled()
    ) : HprofStat() {

    override val type = 2

    override fun toMap(): Map<String, String> {
        return createMap().apply {
            put("page", page)
            // Booleans are written as "true" or "false".
            put("is_bg", isBg.toString())
            put("cost_time", costTime.toString())
            put("result", result.toString())
        }
    }
}
