/*
 * Base of all memory reports. Construction snapshots uptime, process name, current page, alive
 * pages and the is_bg flag. Subclasses build their map in a property initializer that runs after
 * this, calling createMap to lay out the common header in insertion order before adding their own
 * keys. The sealed modifier limits subclasses to this package's module.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.Mappable
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.core.UptimeClock
import sg.bigo.apm.plugins.memoryinfo.utils.ProcessUtils
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

sealed class MemoryInfoStat(private val type: Int, private val title: String) : MonitorEvent(), Mappable {
   private val processUptime = UptimeClock.elapsed()
   private val process = sg.bigo.common.ProcessUtils.getProcessName() ?: "unknown"
   private val curPage = AppUtils.getCurrentActivityName()
   private val alivePages = RecentActivities.activityNameList
   private val isBg = AppUtils.isEnabled()

   override fun getTitle(): String = title

   protected fun createMap(): MutableMap<String, String> {
      val map = LinkedHashMap<String, String>()
      map["id"] = MemoryInfoKeys.newId()
      map["type"] = type.toString()
      map["process_up_time"] = processUptime.toString()
      map["process"] = process
      map["cur_page"] = curPage
      map["alive_pages"] = alivePages.toString()
      map["is_bg"] = isBg.toString()
      map["is_64bit"] = ProcessUtils.is64Bit.toString()
      // Taken when createMap runs, so it reflects whichever collection finished last before the
      // report was built.
      map["cost_get_memory"] = MemoryUtils.lastCollectCost.toString()
      return map
   }
}
