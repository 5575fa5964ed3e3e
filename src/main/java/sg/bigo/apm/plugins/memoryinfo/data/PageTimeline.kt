/*
 * Tracks one page visit's memory. The constructor sets the page and start time, while setters fill
 * in the start and end snapshots, the neighbouring page lists and the end time. recordMemoryInfo
 * keeps the highest-VmRSS sample seen during the visit as the mid point. toMap flattens
 * everything, leaving out absent lists and snapshots, so toMap should be called only after the
 * setters run.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.Mappable
import sg.bigo.apm.core.UptimeClock

class PageTimeline(private val page: String, private var startTime: Long) : Mappable {
   private var endTime: Long = 0
   private var beforePages: List<String>? = null
   private var afterPages: List<String>? = null
   private var startMemoryInfo: RuntimeMemoryInfo? = null
   private var midMemoryInfo: RuntimeMemoryInfo? = null
   private var midTime: Long = 0
   private var endMemoryInfo: RuntimeMemoryInfo? = null

   /**
    * The first sample is always kept; later ones replace it only on strictly higher VmRSS. For
    * example, 100, 120, 110 keeps 120 together with the time it arrived.
    */
   fun recordMemoryInfo(memoryInfo: RuntimeMemoryInfo) {
      val old = midMemoryInfo
      if (old == null) {
         midMemoryInfo = memoryInfo
         midTime = UptimeClock.elapsed()
         return
      }
      // A sample without vmStatus counts as 0, so it cannot displace an earlier sample with
      // positive VmRSS.
      val oldVmRss = old.vmStatus?.vmRss ?: 0
      val newVmRss = memoryInfo.vmStatus?.vmRss ?: 0
      if (oldVmRss < newVmRss) {
         midMemoryInfo = memoryInfo
         midTime = UptimeClock.elapsed()
      }
   }

   fun setEndTime(endTime: Long) {
      this.endTime = endTime
   }

   fun setBeforePages(beforePages: List<String>?) {
      this.beforePages = beforePages
   }

   fun setAfterPages(afterPages: List<String>?) {
      this.afterPages = afterPages
   }

   fun setStartMemoryInfo(startMemoryInfo: RuntimeMemoryInfo?) {
      this.startMemoryInfo = startMemoryInfo
   }

   fun setEndMemoryInfo(endMemoryInfo: RuntimeMemoryInfo?) {
      this.endMemoryInfo = endMemoryInfo
   }


   override fun toMap(): Map<String, String> {
      val map = LinkedHashMap<String, String>()
      map["page"] = page
      map["start_time"] = startTime.toString()
      map["end_time"] = endTime.toString()
      // mid_time stays 0 if recordMemoryInfo was never called.
      map["mid_time"] = midTime.toString()
      beforePages?.also {
         map["before_pages"] = it.toString()
      }
      afterPages?.also {
         map["after_pages"] = it.toString()
      }
      putMemoryInfo(map, "start", startMemoryInfo)
      putMemoryInfo(map, "mid", midMemoryInfo)
      putMemoryInfo(map, "end", endMemoryInfo)
      return map
   }

   private fun putMemoryInfo(
      map: MutableMap<String, String>,
      prefix: String,
      memoryInfo: RuntimeMemoryInfo?
   ) {
      if (memoryInfo == null) return
      memoryInfo.toMap().forEach {
         // The prefixes keep the three snapshots apart, e.g. vm_rss becomes start_vm_rss,
         // mid_vm_rss and end_vm_rss.
         map[prefix + "_" + it.key] = it.value
      }
   }
}
