/*
 * Picks the process-wide frame monitor once, on first access, through a lazy property. It tries
 * the reflection FrameMonitorV2 needs and builds that monitor. If any part is missing or throws,
 * it logs the error and falls back to FrameMonitorV1, which repeats the same lookup through
 * ChoreographerEx.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import sg.bigo.apm.plugins.trace.matrix.util.getField
import sg.bigo.apm.plugins.trace.matrix.util.getMethod
import sg.bigo.log.LogFacade

internal object FrameMonitorHolder {
  // Uses the Choreographer animation queue via reflection, falls back to FrameMonitorV1.
  @JvmStatic
  val instance: AbstractFrameMonitor by lazy {
    try {
      // Choreographer.getInstance is per thread, so the monitor is tied to the thread that first
      // reads instance, and that thread needs a Looper.
      val choreographer = Choreographer.getInstance()
      val lock = getField<Any>(choreographer, "mLock")
      val callbackQueues = getField<Array<Any>>(choreographer, "mCallbackQueues")
      val animationQueue = callbackQueues?.get(1)
      val addAnimationQueue = animationQueue?.let {
        getMethod(it, "addCallbackLocked", java.lang.Long.TYPE, Any::class.java,
            Any::class.java)
      }
      if (lock != null && animationQueue != null && addAnimationQueue != null) {
        FrameMonitorV2(choreographer, lock, animationQueue, addAnimationQueue)
      } else {
        throw IllegalArgumentException("reflect failed: $lock, $animationQueue, $addAnimationQueue")
      }
    } catch (e: Throwable) {
      LogFacade.error("FrameMonitorHolder", "createFrameMonitorV2 failed: ${e.message}")
      FrameMonitorV1()
    }
  }
}
