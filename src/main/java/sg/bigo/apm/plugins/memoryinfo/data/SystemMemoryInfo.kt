/*
 * Device-wide memory totals and the low-memory flag, flattened by toMap into total_mem, avail_mem
 * and low_mem; isLowMem exposes the flag while availMem stays private.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.Mappable

class SystemMemoryInfo(
   val totalMem: Int,
   private val availMem: Int,
   private val lowMem: Boolean
) : Mappable {

   fun isLowMem(): Boolean {
      return lowMem
   }

   override fun toMap(): Map<String, String> {
      val map = LinkedHashMap<String, String>()
      map["total_mem"] = totalMem.toString()
      map["avail_mem"] = availMem.toString()
      map["low_mem"] = lowMem.toString()
      return map
   }
}
