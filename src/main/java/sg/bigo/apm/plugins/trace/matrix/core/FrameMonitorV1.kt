/*
 * Samples frames by timing the gap between consecutive callbacks and passing each gap to
 * observers. In foreground, doFrame runs as a Choreographer frame callback and reposts itself 300
 * ms ahead. In background, the lifecycle listener switches to run(), queued on the animation queue
 * through ChoreographerEx, which calls doFrame and requeues itself. lastFrameTime and lastCpuTime
 * start at zero and are reset on stop and on backgrounding, so the first sample after either
 * yields no stat.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.apm.core.ActivityLifecycleListener
import sg.bigo.apm.core.AppUtils
import sg.bigo.log.LogFacade

internal class FrameMonitorV1 : AbstractFrameMonitor(), Choreographer.FrameCallback,
    Runnable {

  private var backgroundPolling = false
  private var backgroundFrameCount = 0
  private var warned = false
  private var lastCpuTime = 0L
  private var lastFrameTime = 0L
  private var inBackground = false
  private var started = false
  private val frameStat = FrameStat(0L, 0L, 0L)
  /**
   * Null if reflection fails, in which case every background requeue is skipped.
   */
  private val choreographerEx by lazy { ChoreographerEx.create() }
  private val lifecycleListener = ForegroundListenerV1(this)

  override fun run() {
    doFrame(0L)
    if (inBackground) {
      backgroundFrameCount++
      choreographerEx?.addFrameCallback(this, 16)
      // Warns once, from the 121st background frame on; onForeground clears both the count and the
      // flag.
      if (!warned && backgroundFrameCount > 120) {
        warned = true
        LogFacade.error("FrameMonitor", "still doFrame in background, maybe animation not pause")
      }
    }
  }

  override fun doFrame(frameTimeNanos: Long) {
    if (!started) {
      return
    }
    val time = SystemClock.uptimeMillis()
    val cpuTime = SystemClock.currentThreadTimeMillis()
    // No stat without an earlier sample. For example, lastFrameTime 1000 and time 1320 give costMs
    // 320, and cpuCostMs is the thread-CPU difference over the same gap.
    val stat = if (lastFrameTime > 0L) {
      // The same FrameStat object is overwritten each frame, so observers must copy it to keep
      // values.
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
    AppMethodBeat.i(1048574)
    notifyFrameEnd()
    lastFrameTime = time
    lastCpuTime = cpuTime
    // Records the mode and, in background, stops here so run() alone keeps the frames going.
    if (inBackground.also { backgroundPolling = it }) {
      return
    }
    try {
      Choreographer.getInstance().postFrameCallbackDelayed(this, 300)
    } catch (e: Throwable) {
      LogFacade.error("FrameMonitor", "postFrameCallback failed: ${e.message}")
    }
  }

  override fun start() {
    if (started) {
      return
    }
    started = true
    inBackground = AppUtils.isEnabled()
    AppUtils.registerLifecycleCallbacks(lifecycleListener)
    if (!inBackground) {
      try {
        Choreographer.getInstance().postFrameCallbackDelayed(this, 0)
      } catch (e: Throwable) {
        LogFacade.error("FrameMonitor", "postFrameCallback failed: ${e.message}")
      }
    }
    // In background run() drives the frames and queues itself again; in foreground the
    // Choreographer callback above does.
    if (inBackground) {
      choreographerEx?.addFrameCallback(this, 0)
    }
  }

  override fun stop() {
    if (!started) {
      return
    }
    started = false
    lastFrameTime = 0
    lastCpuTime = 0
    AppUtils.unregisterLifecycleCallbacks(lifecycleListener)
  }

  private class ForegroundListenerV1(private val monitor: FrameMonitorV1) :
      ActivityLifecycleListener() {
    override fun onBackground() {
      monitor.inBackground = true
      // Zeroing the previous sample keeps the gap that spans the switch out of the stats.
      monitor.lastFrameTime = 0
      monitor.lastCpuTime = 0
      try {
        Choreographer.getInstance().removeFrameCallback(monitor)
      } catch (e: Throwable) {
        LogFacade.error("FrameMonitor", "removeFrameCallback failed: ${e.message}")
      }
      monitor.choreographerEx?.addFrameCallback(monitor, 16)
      monitor.notifyForegroundChanged(true)
    }

    override fun onForeground() {
      monitor.inBackground = false
      monitor.backgroundFrameCount = 0
      monitor.warned = false
      if (monitor.started && !monitor.inBackground) {
        try {
          Choreographer.getInstance().postFrameCallbackDelayed(monitor, 0)
        } catch (e: Throwable) {
          LogFacade.error("FrameMonitor", "postFrameCallback failed: ${e.message}")
        }
      }
      monitor.notifyForegroundChanged(false)
    }
  }
}
