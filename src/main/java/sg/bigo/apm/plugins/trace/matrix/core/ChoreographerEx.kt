/*
 * Gives reflective access to the main thread's Choreographer animation callback queue, so a
 * Runnable can be queued on it directly. create() looks up the lock, the queue and its
 * addCallbackLocked method once and returns null if any is missing. addFrameCallback then reuses
 * them on every call.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import sg.bigo.apm.plugins.trace.matrix.util.getField
import sg.bigo.apm.plugins.trace.matrix.util.getMethod
import sg.bigo.log.LogFacade
import java.lang.reflect.Method

internal class ChoreographerEx(private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method) {

  fun addFrameCallback(callback: Runnable, frameTime: Long) {
    try {
      // addCallbackLocked expects the caller to hold the Choreographer lock, so the invoke runs
      // inside it; the trailing null is the token argument.
      synchronized(callbackQueueLock) {
        addAnimationQueue.invoke(animationQueue, frameTime, callback, null)
      }
    } catch (e: Throwable) {
      LogFacade.error("FrameMonitor", "addFrameCallback failed: ${e.message}")
    }
  }

  companion object {
    fun create(): ChoreographerEx? {
      return try {
        val choreographer = Choreographer.getInstance()
        val lock = getField<Any>(choreographer, "mLock")
        val callbackQueues = getField<Array<Any>>(choreographer, "mCallbackQueues")
        // Index 1 is read as the animation queue. A null field leaves it null, and a shorter array
        // throws; both end in the null result below.
        val animationQueue = callbackQueues?.get(1)
        val addAnimationQueue = animationQueue?.let {
          getMethod(it, "addCallbackLocked", java.lang.Long.TYPE, Any::class.java,
              Any::class.java)
        }
        if (lock != null && animationQueue != null && addAnimationQueue != null) {
          ChoreographerEx(lock, animationQueue, addAnimationQueue)
        } else {
          // Thrown only to reach the same log-and-return-null path as the other reflection errors.
          throw IllegalArgumentException("reflect failed: $lock, $animationQueue, $addAnimationQueue")
        }
      } catch (e: Throwable) {
        LogFacade.error("ChoreographerEx", "create ChoreographerEx failed: ${e.message}")
        null
      }
    }
  }
}
