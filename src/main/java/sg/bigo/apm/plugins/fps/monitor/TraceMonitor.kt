package sg.bigo.apm.plugins.fps.monitor

import android.os.Looper
import android.view.Choreographer
import sg.bigo.apm.plugins.fps.FpsConfig
import sg.bigo.apm.plugins.fps.timemachine.TimeMachine
import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

/**
 * Entry of the FPS plugin: drives frame collection through a [TimeMachine] and notifies [statListener].
 */
object TraceMonitor {
  private val TAG = "FPSPugin.TraceMoniter"

  internal var frameTracer: FrameTracer? = null
  private lateinit var timeMachine: TimeMachine

  /**
   * The default is one 60 Hz frame, 1e9 / 60 ≈ 16666666 ns. init replaces it with Choreographer's
   * own interval.
   */
  var frameIntervalNanos: Long = 16666666L
    private set
  var statListener: StatListener? = null
  var isInitialized = false
    private set

  private lateinit var config: FpsConfig

  /**
   * Minimum collection per report: buildStat needs this divided by foregroundDuration slices.
   */
  val backgroundDuration: Long
    get() = config.minCollectTime

  /**
   * Length of one FPS slice in ms.
   */
  val foregroundDuration: Long
    get() = config.timeSliceMs

  /**
   * Initializes the monitor; must be called on the main thread.
   *
   * @param config the plugin configuration
   */
  fun init(config: FpsConfig) {
    // Release builds log and return with isInitialized still false, so a later start() also
    // returns without running.
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
      if (!AppContext.isRelease()) {
        throw AssertionError("must be init in main thread!")
      }
      // Otherwise only log the misuse and skip initialization
      LogFacade.error(TAG, "must be init in main thread!")
      return
    }
    this.config = config
    // The frame interval is read from Choreographer's private field by reflection
    frameIntervalNanos = getFieldValue<Long>(Choreographer.getInstance(), "mFrameIntervalNanos") ?: frameIntervalNanos
    isInitialized = true

    // Without isFrameEnable, frameTracer stays null and FpsCallback's start and stop calls skip
    // tracing.
    if (config.isFrameEnable) {
      frameTracer = FrameTracer(config)
    }

    // The phase lengths come from nextStopTime and nextStartTime. These are separate from the
    // slice and report values above.
    timeMachine = TimeMachine(config.nextStopTime, config.nextStartTime)
    timeMachine.callback = FpsCallback(this)
  }

  /**
   * Starts the time machine.
   */
  @Synchronized
  fun start() {
    // Without this check, the lateinit timeMachine would throw when init was skipped or never
    // called.
    if (!isInitialized) {
      if (!AppContext.isRelease()) {
        throw RuntimeException("onStart error init failed")
      }
      LogFacade.error(TAG, "onStart error init failed")
      return
    }
    timeMachine.start()
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T> getFieldValue(target: Any, fieldName: String): T? {
    try {
      val field = target.javaClass.getDeclaredField(fieldName)
      field.isAccessible = true
      return field.get(target) as T
    } catch (e: Exception) {
      LogFacade.error(TAG, e.toString())
    }
    return null
  }
}
