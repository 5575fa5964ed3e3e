/*
 * Base frame monitor: subclasses sample frames, and this class fans frame and foreground events
 * out to each registered observer.
 */
package sg.bigo.apm.plugins.trace.matrix.core

internal abstract class AbstractFrameMonitor {
  /**
   * A set, so registering an equal observer twice keeps one entry.
   */
  private val observers = mutableSetOf<FrameObserver>()

  abstract fun start()
  abstract fun stop()

  fun notifyFrameEnd() {
    observers.forEach(FrameObserver::onFrameBegin)
  }

  fun notifyFrame(stat: FrameStat) {
    observers.forEach {
      it.onFrameEnd(stat)
    }
  }

  fun notifyForegroundChanged(foreground: Boolean) {
    observers.forEach {
      it.onForegroundChanged(foreground)
    }
  }

  fun addObserver(observer: FrameObserver) {
    observers += observer
  }
}
