/*
 * Holds the per-slice FPS samples of one page, with a page name and a sample count, and turns them
 * into average, minimum and maximum on request. The compute methods must run before those fields
 * are read, and reset clears everything for the next report.
 */
package sg.bigo.apm.plugins.fps.monitor

/**
 * Collects the frame rates of one page and derives average, minimum and maximum FPS.
 */
class FpsAccumulator {

  var collectTime: Long = 0
  var page: String = ""
  var averageFPS: Float = 0f
  var minimumFPS: Float = 0f
  var maximumFPS: Float = 0f

  val frameRates = ArrayList<Float>()

  fun computeAverageFPS() {
    var sum = 0f
    for (frameRate in frameRates) {
      sum += frameRate
    }
    // With no samples this is 0f / 0, which gives NaN.
    averageFPS = sum / frameRates.size
  }

  fun computeMinMaxFPS() {
    minimumFPS = if (frameRates.isEmpty()) -1f else frameRates.min()!!
    maximumFPS = if (frameRates.isEmpty()) -1f else frameRates.max()!!
  }

  fun reset() {
    frameRates.clear()
    page = ""
    averageFPS = 0f
    minimumFPS = 0f
    maximumFPS = 0f
    collectTime = 0
  }

  fun addFrameRate(frameRate: Float) {
    frameRates.add(frameRate)
  }

  override fun toString(): String {
    return "page: " + page + ", averageFPS: " + averageFPS +
        ", minimumFPS: " + minimumFPS + ", maximumFPS: " + maximumFPS +
        ", collectTime: " + collectTime
  }
}
