/*
 * Wraps a PageTimeline as a type 3 report: the common header followed by the timeline's keys,
 * frozen at construction.
 */
package sg.bigo.apm.plugins.memoryinfo.data

class PageMemoryInfoStat(
   private val pageMemoryInfo: PageTimeline
) : MemoryInfoStat(
   type = 3,
   title = "PageMemoryInfo") {

   private val map: Map<String, String> = createMap().apply {
      putAll(pageMemoryInfo.toMap())
   }

   override fun toMap(): Map<String, String> {
      return map
   }
}
