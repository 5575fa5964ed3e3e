/*
 * Reports a Java memory issue as type 1 with the Java memory percentage and an optional OOM
 * message. The page and flag default to AppUtils values read at construction.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.core.AppUtils

/**
 * Memory issue stat.
 *
 */
class MemoryIssueStat(
        override val id: Long,
        override val memoryInfo: String,
        val javaMemoryPercent: Double,
        val oomMsg: String? = null,
        val page: String = AppUtils.getCurrentActivityName(),
        val isBg: Boolean = AppUtils.isEnabled()
    ) : HprofStat() {

    override val type = 1

    override fun toMap(): Map<String, String> {
        return createMap().apply {
            put("java_mem_percent", javaMemoryPercent.toString())
            // The oom_msg key appears only when oomMsg is non-null; when it is null the map has no
            // such entry.
            oomMsg?.apply { put("oom_msg", oomMsg) }
            put("page", page)
            put("is_bg", isBg.toString())
        }
    }
}
