/*
 * Defines the callback contract with no-op defaults, so implementers override only what they need;
 * outOfMemory defaults to null, as in threshold reports.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo

interface MemoryInfoListener {
    fun onMemoryInfo(memoryInfo: RuntimeMemoryInfo) {}
    fun onPageMemoryInfo(info: PageTimeline) {}
    fun onCriticalMemory(type: Int, memoryInfo: RuntimeMemoryInfo, outOfMemory: OutOfMemoryError? = null) {}
}
