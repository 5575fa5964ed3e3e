/*
 * Plugs the memory monitor into the host. start() returns false in HeapAnalyzer's work process.
 * Otherwise it copies the caller's config block into the global MemoryInfoConfig and passes the
 * dump switch to HprofController. Only when enabled does it install RecentActivities and start the
 * observer with a CallbackDispatcher bound to this plugin. stop() depends on the enabled flag that
 * start() sets.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.content.Context
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.hprof.HeapAnalyzer
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.hprof.HprofController
import sg.bigo.apm.plugins.memoryinfo.utils.RecentActivities

/**
 * desc: 内存采集主插件
 */

class MemoryInfoPlugin(private val configBlock: (MemoryInfoConfig.Builder.() -> Unit)) : MonitorPlugin() {

   private val observer = MemoryObserver()
   private var enabled = false
   internal val monitor = MemoryEventReporter(this)
   private val listener: MemoryInfoListener = CallbackDispatcher(this)


   override fun start(context: Context): Boolean {
      if (HeapAnalyzer.isWorkProcess) {
         return false
      }
      MemoryInfoConfig.Builder().apply(configBlock).applyToConfig()
      enabled = MemoryInfoConfig.enabled
      // This runs even when the plugin is disabled; in that case applyToConfig has already forced
      // the dump switch to false.
      HprofController.setEnabled(MemoryInfoConfig.dumpHeapEnabled)
      //未启用时不安装RecentActivities
      if (!enabled) {
         return false
      }
      RecentActivities.install()
      observer.start(listener)
      return true
   }

   /**
    * Does nothing unless start() found the plugin enabled; the observer's timers stop re-arming.
    */
   override fun stop() {
      if (!enabled) return
      observer.started = false
   }

   override fun getName(): String {
      return "MemoryInfoPlugin"
   }

   companion object
}
