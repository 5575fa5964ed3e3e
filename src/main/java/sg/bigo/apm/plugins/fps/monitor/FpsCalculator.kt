/*
 * Turns frame-to-frame deltas into FPS samples. onFrame accumulates time in whole frame intervals
 * and, once a time slice has passed, stores one sample in a shared FpsAccumulator. buildStat then
 * reports that buffer as an FPSStat only if it holds enough samples, and empties it either way.
 */
package sg.bigo.apm.plugins.fps.monitor

import android.text.TextUtils
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.plugins.fps.FPSStat
import sg.bigo.log.LogFacade

object FpsCalculator {
  private const val TAG = "FPSPugin.FPSCalculate"

  private var totalFrames: Long = 0
  private var elapsedNanos: Long = 0
  private var frameCount: Int = 0
  private var statsBuffer: FpsAccumulator = FpsAccumulator()

  fun onFrame(currentFrameNanos: Long) {
    val frameNanos = TraceMonitor.frameIntervalNanos
    val foregroundDuration = TraceMonitor.foregroundDuration
    // Counts frames skipped within the delta: with a 16 ms interval the divisor is 17, so a 33 ms
    // delta gives 1 and adds two intervals to elapsedNanos.
    val fcount = currentFrameNanos / 1000000L / (frameNanos / 1000000L + 1)
    elapsedNanos += (fcount + 1) * frameNanos
    totalFrames += fcount
    frameCount++

    if (elapsedNanos > foregroundDuration * 1000000L) {
      val fps = frameCount * 1.0f * (1000 * 1000 * 1000) / elapsedNanos
      statsBuffer.apply {
        if (TextUtils.isEmpty(page)) {
          page = AppUtils.getCurrentActivityName()
        }
        addFrameRate(fps)
        collectTime++
      }
      elapsedNanos = 0
      frameCount = 0
      totalFrames = 0
    }
  }

  fun buildStat(): FPSStat? {
    // Needs minCollectTime / timeSliceMs samples by integer division, e.g. 5000 / 1000 = 5.
    return if (statsBuffer.frameRates.size >= TraceMonitor.backgroundDuration / TraceMonitor.foregroundDuration) {
      statsBuffer.computeMinMaxFPS()
      statsBuffer.computeAverageFPS()
      LogFacade.debug(TAG, "scene report, " + statsBuffer.page + ", size: " + statsBuffer.frameRates.size)
      val stat = FPSStat(statsBuffer)
      statsBuffer.reset()
      return stat
    } else {
      LogFacade.debug(TAG, "scene dirty data , " + statsBuffer.page + ": size: " + statsBuffer.frameRates.size)
      statsBuffer.reset()
      null
    }
  }

}
