/*
 * A point-in-time snapshot of Java heap, native heap, fd and thread counts, plus optional VM, PSS
 * and system parts. toMap writes the fixed counts first and then merges each present part, giving
 * reports one flat insertion-ordered map. vmStatus is public so PageTimeline can compare VmRSS
 * between samples.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.Mappable

class RuntimeMemoryInfo(
   val javaHeapUsed: Int,
   private val javaHeapFree: Int,
   val javaHeapMax: Int,
   private val nativeHeap: Int,
   private val nativeHeapAllocated: Int,
   private val nativeHeapFree: Int,
   val fdNum: Int,
   val javaThreadNum: Int,
   private val threadNum: Int,
   val vmStatus: VmStatusInfo?,
   private val extraInfo: PssSnapshot?,
   private val systemMemory: SystemMemoryInfo?
) : Mappable {

   override fun toMap(): Map<String, String> {
      val map = LinkedHashMap<String, String>()
      map["java_heap_used"] = javaHeapUsed.toString()
      map["java_heap_free"] = javaHeapFree.toString()
      map["java_heap_max"] = javaHeapMax.toString()
      map["native_heap"] = nativeHeap.toString()
      map["native_heap_allocated"] = nativeHeapAllocated.toString()
      map["native_heap_free"] = nativeHeapFree.toString()
      map["fd_num"] = fdNum.toString()
      map["java_thread_num"] = javaThreadNum.toString()
      map["thread_num"] = threadNum.toString()
      // A null part adds no keys, so consumers must treat VM, PSS and system keys as optional;
      // putAll lets a later part overwrite an equal key.
      vmStatus?.also {
         map.putAll(it.toMap())
      }
      extraInfo?.also {
         map.putAll(it.toMap())
      }
      systemMemory?.also {
         map.putAll(it.toMap())
      }
      return map
   }
}
