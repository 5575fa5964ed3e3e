/*
 * Computes the dump-storage default once from the runtime max heap. For example, a 768MB heap
 * gives max(2GB, 1.5GB)=2GB, and a 256MB heap gives 1GB.
 */
@file:JvmName("MemoryInfoConfigKt")

package sg.bigo.apm.plugins.memoryinfo.config

import kotlin.math.max

val DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD: Long by lazy {
   val maxHeap = Runtime.getRuntime().maxMemory()
   if (maxHeap >= 500 * 1024 * 1024) {
      // 最大堆不小于500MB时 取2GB和2倍最大堆的较大值
      return@lazy max(2 * 1024 * 1024 * 1024L, maxHeap * 2L)
   }
   1024 * 1024 * 1024L
} //委托属性
