/*
 * Runs on each Choreographer frame while collecting and re-posts itself every time. The first
 * frame after a start only records its timestamp, and each later frame passes the time since the
 * previous frame to FpsCalculator.
 */
package sg.bigo.apm.plugins.fps.monitor

import android.view.Choreographer
import sg.bigo.log.LogFacade

internal class FrameTicker(private val tracer: FrameTracer) : Choreographer.FrameCallback {
  override fun doFrame(frameTimeNanos: Long) {
    if (!tracer.isCollecting) {
      LogFacade.info(FrameTracer.TAG, "stop doFrame by isAlive")
      return
    }
    if (tracer.lastFrameNanos == 0L) {
      tracer.lastFrameNanos = frameTimeNanos
      Choreographer.getInstance().postFrameCallback(this)
      return
    }
    FpsCalculator.onFrame(frameTimeNanos - tracer.lastFrameNanos)
    tracer.lastFrameNanos = frameTimeNanos
    Choreographer.getInstance().postFrameCallback(this)
  }
}
