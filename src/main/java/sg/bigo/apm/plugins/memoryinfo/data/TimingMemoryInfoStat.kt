/*
 * Periodic type 2 report: the common header, then the recent page list, then the runtime snapshot,
 * all built once when the object is constructed.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

class TimingMemoryInfoStat(private val memoryInfo: RuntimeMemoryInfo) :
   MemoryInfoStat(type = 2, title = "TimingMemoryInfo") {

   private val map: Map<String, String> = createMap().apply {
      put("pages", RecentActivities.getRecentActivities(-1).toString())
      putAll(memoryInfo.toMap())
   }

   override fun toMap(): Map<String, String> {
      return map
   }
}
