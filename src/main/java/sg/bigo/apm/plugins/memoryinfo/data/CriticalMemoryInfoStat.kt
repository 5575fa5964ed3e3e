/*
 * Builds the report for a critical memory event, all at construction. It takes the common header
 * from MemoryInfoStat, then adds recent pages and the critical type. Type 1 without an error or
 * with a nonzero error code, and types 3 and 4, also get fd and thread diagnostics. The runtime
 * snapshot and any error details follow, and toMap returns that same map.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import android.os.SystemClock
import sg.bigo.apm.core.GzipUtils
import sg.bigo.apm.plugins.memoryinfo.utils.ProcessUtils
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities
import sg.bigo.apm.plugins.memoryinfo.utils.getOomErrorCode
import sg.bigo.apm.plugins.memoryinfo.utils.groupByThreadsAndFilter
import sg.bigo.log.LogFacade

class CriticalMemoryInfoStat(
   private val criticalType: Int,
   private val memoryInfo: RuntimeMemoryInfo,
   private val oom: OutOfMemoryError?
) : MemoryInfoStat(type = 1, title = "CriticalMemoryInfo") {

   private val map: Map<String, String> = createMap().apply {
      put("pages", RecentActivities.getRecentActivities(-1).toString())
      put("critical", criticalType.toString())
      // Type 1 with an error whose code is 0 skips the diagnostics; type 1 with no error at all
      // still collects them.
      if ((criticalType == 1 && (oom == null || oom.getOomErrorCode() != 0)) || criticalType == 3 || criticalType == 4) {
         val begin = SystemClock.uptimeMillis()
         put("max_fd", MemoryUtils.getMaxOpenFiles().toString())
         put("fd_links", MemoryUtils.getOpenFdSummary())
         put("max_thread", MemoryUtils.getThreadsMax().toString())
         val threads = MemoryUtils.getAllThreads()
         // Sorting is skipped for zero or one thread, where order cannot change.
         if (threads.size > 1) {
            threads.sortWith(ThreadNameComparator())
         }
         put("thread_list", threads.joinToString(","))
         // Grouped thread names are only added, together with the critical tag, when the grouping
         // returns at least one group.
         val threadGroups = groupByThreadsAndFilter(threads)
         if (threadGroups.isNotEmpty()) {
            put("thread_list_2", threadGroups.joinToString(","))
            put("thread_critical_tag", getCriticalThreadTag(threadGroups))
         }
         // cost_get_extra is the uptime spent on the fd and thread queries, so slow collection
         // shows up in the report.
         val costGetExtra = SystemClock.uptimeMillis() - begin
         put("cost_get_extra", costGetExtra.toString())
      }
      if (criticalType == 1 && (oom == null || oom.getOomErrorCode() != 0)) {
         // Only 32-bit processes attach the compressed memory map; a read or compress failure is
         // logged and the report goes out without memory_map.
         if (!ProcessUtils.is64Bit) {
            try {
               val procMaps = MemoryUtils.getProcMaps()
               val b64Content = GzipUtils.compress(procMaps)
               put("memory_map", b64Content)
            } catch (e: Throwable) {
               LogFacade.errorWithThrowable("CriticalMemoryInfoStat", "memory map failed", e)
            }
         }
      }
      putAll(memoryInfo.toMap())
      if (oom != null) {
         put("oom_msg", oom.message ?: "unknown")
         put("oom_type", oom.getOomErrorCode().toString())
      }
   }

   // 取第一个非通用线程名（Thread-**、pool-**-thread-**）或数量不少于40的分组名，都不满足时取第一组
   private fun getCriticalThreadTag(groups: List<Pair<String, Int>>): String {
      if (groups.isEmpty()) {
         return ""
      }
      for ((name, count) in groups) {
         // Example: [(Thread-**, 12), (pool-**-thread-**, 50)] returns pool-**-thread-** because
         // 50 reaches 40, while [(Thread-**, 5)] falls through to the first group.
         if ((name != "Thread-**" && name != "pool-**-thread-**") || count >= 40) {
            return name
         }
      }
      return groups[0].first
   }

   override fun toMap(): Map<String, String> {
      return map
   }

}
