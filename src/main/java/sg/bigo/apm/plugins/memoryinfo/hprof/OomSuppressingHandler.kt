/*
 * Installed with a HeapAnalyzeService, it swallows uncaught errors carrying an OutOfMemoryError
 * while that service is analyzing. Everything else goes to the previous handler, if there is one.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import sg.bigo.apm.plugins.memoryinfo.utils.findOutOfMemoryError
import sg.bigo.log.LogFacade

class OomSuppressingHandler(private val service: HeapAnalyzeService, private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (service.analyzing && e.findOutOfMemoryError() != null) {
            LogFacade.error("HeapAnalyzeService", "suppress oom")
            //避免crash生成
            return
        }
        previousHandler?.uncaughtException(t, e)
    }
}
