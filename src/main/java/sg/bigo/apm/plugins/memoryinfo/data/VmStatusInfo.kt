/*
 * Holds four process VM figures and flattens them into vm_size, vm_peak, vm_rss and vm_hwm; only
 * vmRss is public, and PageTimeline reads it to pick the peak sample.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.Mappable

class VmStatusInfo(
   private val vmSize: Int,
   private val vmPeak: Int,
   val vmRss: Int,   //需外部获取
   private val vmHwm: Int
) : Mappable {

   override fun toMap(): Map<String, String> {
      val map = LinkedHashMap<String, String>()
      map["vm_size"] = vmSize.toString()
      map["vm_peak"] = vmPeak.toString()
      map["vm_rss"] = vmRss.toString()
      map["vm_hwm"] = vmHwm.toString()
      return map
   }
}
