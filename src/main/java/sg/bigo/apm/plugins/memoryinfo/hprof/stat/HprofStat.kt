/*
 * Sealed base for the memory report events. Each subclass fixes a type code: 1 for a memory issue,
 * 2 for a dump, 3 for analysis success and 4 for analysis failure. Each subclass also builds its
 * toMap on createMap.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.base.Mappable
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.core.UptimeClock

/**
 * HProf Stat.
 *
 */

sealed class HprofStat : MonitorEvent(), Mappable {

    abstract val id: Long
    abstract val type: Int
    abstract val memoryInfo: String
    /**
     * This value is read once at construction, so it records when the event was created, not when
     * it is mapped.
     */
    private val processUptime = UptimeClock.elapsed()

    override fun getTitle(): String {
        return "HprofStat"
    }

    /**
     * Call this only after construction: during HprofStat's own constructor, subclass overrides
     * such as type are not yet set, so type would read 0.
     */
    protected fun createMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("id", id.toString())
            put("type", type.toString())
            put("process_up_time", processUptime.toString())
            put("memory_info", memoryInfo)
        }
    }
}
