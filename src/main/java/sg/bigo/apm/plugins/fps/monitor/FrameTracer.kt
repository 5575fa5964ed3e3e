package sg.bigo.apm.plugins.fps.monitor

import android.view.Choreographer
import sg.bigo.apm.plugins.fps.FpsConfig
import sg.bigo.log.LogFacade

/**
 * Frame Trace Util
 *
 * Collects frame timings through Choreographer frame callbacks.
 */
class FrameTracer(config: FpsConfig) {

  private val frameCallback: Choreographer.FrameCallback = FrameTicker(this)
  var lastFrameNanos: Long = 0
  var isCollecting = false
    private set
  @Volatile
  private var started = false

  @Synchronized
  fun startCollect() {
    LogFacade.info(TAG, "onStartCollect")
    isCollecting = true
    if (!started) {
      started = true
      // Zero marks that the next frame only sets the baseline.
      lastFrameNanos = 0
      Choreographer.getInstance().postFrameCallback(frameCallback)
      LogFacade.info(TAG, "startDoFrame success")
    } else {
      LogFacade.warn(TAG, "startDoFrame failed")
    }
  }

  fun stopCollect() {
    LogFacade.info(TAG, "onStopCollect")
    // Removing the pending callback ends the chain before the next start posts a new one.
    isCollecting = false
    Choreographer.getInstance().removeFrameCallback(frameCallback)
    started = false
  }

  companion object {
    internal const val TAG = "FPSPugin.FrameTracer"
  }
}
