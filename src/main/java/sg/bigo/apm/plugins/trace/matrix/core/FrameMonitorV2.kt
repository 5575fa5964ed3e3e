/*
 * Samples every frame by keeping run() on the Choreographer animation queue. Each run times the
 * gap since the previous run, notifies observers and requeues itself 16 ms past its own time.
 * Separately, frameCallback is posted through the public Choreographer API every 300 ms while in
 * foreground, with callbackPosted guarding against duplicates. In background that chain is removed
 * and run() instead polls DiffTimerChecker.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.apm.core.ActivityLifecycleListener
import sg.bigo.apm.core.AppUtils
import sg.bigo.log.LogFacade
import java.lang.reflect.Method

internal class FrameMonitorV2(private val choreographer: Choreographer,
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method) : AbstractFrameMonitor(), Runnable {
  private var retryCount = 0
  private var diffChecker: DiffTimerChecker? = null
  @Volatile
  private var callbackPosted = false
  private var backgroundFrameCount = 0
  private var warned = false
  private var lastCpuTime = 0L
  @Volatile
  private var lastFrameTime = 0L
  @Volatile
  private var inBackground = false
  private var running = false
  private val frameStat = FrameStat(0L, 0L, 0L)
  private val lifecycleListener = ForegroundListenerV2(this)
  private val frameCallback = FrameCallbackV2(this)

  private fun addFrameCallback(runnable: Runnable, frameTime: Long) {
    try {
      synchronized(callbackQueueLock) {
        addAnimationQueue.invoke(animationQueue, frameTime, runnable, null)
      }
    } catch (e: Throwable) {
      LogFacade.error("FrameMonitor", "addFrameCallback failed: ${e.message}")
    }
  }

  override fun start() {
    if (running) {
      return
    }
    running = true
    inBackground = AppUtils.isEnabled()
    AppUtils.registerLifecycleCallbacks(lifecycleListener)
    // Queued with the current uptime as its due time, so run() is eligible on the next animation
    // pass.
    addFrameCallback(this, SystemClock.uptimeMillis())
    scheduleFrame(0, false)
  }

  override fun stop() {
    if (!running) {
      return
    }
    running = false
    lastFrameTime = 0
    lastCpuTime = 0
    removeFrameCallback()
    AppUtils.unregisterLifecycleCallbacks(lifecycleListener)
  }

  private fun scheduleFrame(delayMillis: Long, force: Boolean) {
    // Each line returns early when its condition holds. For example, scheduleFrame(300, false)
    // while callbackPosted is true does nothing, whereas force skips the posted and background
    // checks.
    !running && return
    !force && (callbackPosted || inBackground) && return
    callbackPosted = true
    choreographer.postFrameCallbackDelayed(frameCallback, delayMillis)
  }

  private fun scheduleFrameNow() {
    scheduleFrame(0, true)
  }

  private fun removeFrameCallback() {
    choreographer.removeFrameCallback(frameCallback)
    callbackPosted = false
  }

  override fun run() {
    if (!running) {
      return
    }
    val time = SystemClock.uptimeMillis()
    val cpuTime = SystemClock.currentThreadTimeMillis()
    // As in FrameMonitorV1, the first run after start or stop emits no stat, and frameStat is one
    // shared object.
    val stat = if (lastFrameTime > 0L) {
      frameStat.apply {
        this.frameTime = lastFrameTime
        this.costMs = time - lastFrameTime
        this.cpuCostMs = cpuTime - lastCpuTime
      }
    } else {
      null
    }
    // 1048574 is the method id used to mark frame boundaries in AppMethodBeat
    stat?.let {
      AppMethodBeat.o(1048574)
      notifyFrame(it)
    }
    if (inBackground) {
      // The pre-increment makes the 121st background frame the first to warn, once per background
      // period.
      if (++backgroundFrameCount > 120 && !warned) {
        warned = true
        LogFacade.error("FrameMonitor", "still doFrame in background, maybe animation not pause")
      }
      diffChecker?.startDispatch()
    }
    AppMethodBeat.i(1048574)
    notifyFrameEnd()
    // Requeues itself with a due time 16 ms past this run's uptime.
    addFrameCallback(this, time + 16)
    lastFrameTime = time
    lastCpuTime = cpuTime
  }

  private class FrameCallbackV2(private val monitor: FrameMonitorV2) :
      Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
      // Cleared first, so scheduleFrame's duplicate check lets this repost through.
      monitor.callbackPosted = false
      if (monitor.running && !monitor.inBackground) {
        monitor.scheduleFrame(300, false)
      }
    }
  }

  private class ForegroundListenerV2(private val monitor: FrameMonitorV2) :
      ActivityLifecycleListener() {
    override fun onBackground() {
      monitor.inBackground = true
      monitor.removeFrameCallback()
      // retryCount is pre-incremented, so creation is tried only on the first and second
      // backgrounding (counts 1 and 2); from 3 on, a null checker stays null.
      if (monitor.diffChecker == null && ++monitor.retryCount < 3) {
        monitor.diffChecker = DiffTimerCheckerFactory.create()
      }
      monitor.diffChecker?.captureViewRoot()
      monitor.notifyForegroundChanged(true)
    }

    override fun onForeground() {
      monitor.inBackground = false
      monitor.backgroundFrameCount = 0
      monitor.warned = false
      if (monitor.running) {
        // Forced, so it posts with no delay regardless of callbackPosted.
        monitor.scheduleFrameNow()
      }
      monitor.diffChecker?.cancel()
      monitor.notifyForegroundChanged(false)
    }
  }
}
