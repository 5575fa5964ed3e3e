package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.PageTimeline
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo

interface MemoryInfoListener { //接口，回调
   /**
    * oom defaults to null, so callers with no OutOfMemoryError can leave it out.
    */
   fun onCriticalMemory(type: Int, memoryInfo: RuntimeMemoryInfo, oom: OutOfMemoryError? = null)
   fun onPageMemoryInfo(pageMemoryInfo: PageTimeline)
   fun onMemoryInfo(memoryInfo: RuntimeMemoryInfo)
}
