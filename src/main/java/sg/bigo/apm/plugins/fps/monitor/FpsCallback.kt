/*
 * Bridges TimeMachine phases to frame collection: a phase start starts tracing, and a phase end
 * stops it and forwards any qualifying stat to the listener.
 */
package sg.bigo.apm.plugins.fps.monitor

import sg.bigo.apm.plugins.fps.timemachine.TimeMachineCallback

internal class FpsCallback(private val traceMonitor: TraceMonitor) : TimeMachineCallback {
  override fun onStart() {
    traceMonitor.frameTracer?.startCollect()
  }

  override fun onStop() {
    traceMonitor.frameTracer?.stopCollect()
    FpsCalculator.buildStat()?.let {
      traceMonitor.statListener?.onStatReady(it)
    }
  }
}
