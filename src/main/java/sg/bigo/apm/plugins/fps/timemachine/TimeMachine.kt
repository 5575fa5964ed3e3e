/*
 * Alternates collection on and off using main-thread delayed runnables. StopRunnable opens a
 * TYPE_START phase lasting foregroundDuration and calls onStart if the app is in the foreground.
 * StartRunnable then opens a TYPE_STOP phase lasting backgroundDuration and calls onStop, and each
 * runnable posts the other. Going to the background cancels the pending runnable and saves how
 * much of the current phase was left, and coming back re-posts the same runnable for that
 * remainder. state and lastStartTime are shared with the lifecycle callbacks.
 */
package sg.bigo.apm.plugins.fps.timemachine

import android.os.Looper
import android.os.SystemClock
import sg.bigo.apm.core.AppUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.log.LogFacade

internal class TimeMachine(private val foregroundDuration: Long, private val backgroundDuration: Long) {
  companion object {
    internal const val TAG = "FPSPugin.TimeMachine"
    internal const val TYPE_START = 1
    private const val TYPE_STOP = 2
  }

  var isForeground: Boolean = false
    private set
  internal var callback: TimeMachineCallback? = null
  /**
   * Starts as TYPE_START so that an activity resumed before the first phase still begins
   * collection.
   */
  internal var state: Int = TYPE_START

  private val stopRunnable = StopRunnable(this)
  private val startRunnable = StartRunnable(this)

  /**
   * Stays -1 until the first background, so a foreground event before then posts nothing.
   */
  private var remainingTime: Long = -1 // 离下一次方法执行时间部分, 用于在进入前台后补发指定时间计时
  private var lastStartTime: Long = 0 // 上一次开始计时时间点

  init {
    AppUtils.registerLifecycleCallbacks(ForegroundCallbacks(this))
  }

  @Synchronized
  fun start() {
    LogFacade.info(TAG, "startTimeMachine post start")
    // Clearing both runnables first keeps a repeated start from running two alternating chains.
    removeRunnables()
    ThreadUtils.runOnMainThread(stopRunnable)
  }

  @Synchronized
  private fun removeRunnables() {
    LogFacade.info(TAG, "stopMachine remove runnable")
    ThreadUtils.removeCallbacks(startRunnable)
    ThreadUtils.removeCallbacks(stopRunnable)
  }

  fun onForegroundChanged(foreground: Boolean) {
    isForeground = foreground
    if (foreground) {
      if (remainingTime != -1L) {
        removeRunnables()
        LogFacade.info(TAG, "onForeground type: $state, time: $remainingTime")
        // The resumed phase is dated back by the time it already ran, so a later background
        // computes its remainder from the time still left.
        lastStartTime = SystemClock.elapsedRealtime() -
            ((if (state == TYPE_START) foregroundDuration else backgroundDuration) - remainingTime)
        // Example: a 10000 ms phase backgrounded after 4000 ms leaves remainingTime at 6000, so
        // lastStartTime becomes now minus 4000 and the same phase's runnable fires in 6000 ms.
        ThreadUtils.postDelayed(
            if (state == TYPE_START) startRunnable else stopRunnable,
            remainingTime
        )
      }
    } else {
      val aliveTime = SystemClock.elapsedRealtime() - lastStartTime
      // This is the time left in the current phase, measured from when that phase, or its resumed
      // part, began.
      remainingTime = (if (state == TYPE_START) foregroundDuration else backgroundDuration) -
          aliveTime
      LogFacade.info(TAG, "onBackground nextTime: $remainingTime")
      removeRunnables()
    }
  }

  /**
   * Runnable为第一次进入方法时脉冲, 进入下次停止时间
   */
  private class StartRunnable(private val timeMachine: TimeMachine) : Runnable {
    override fun run() {
      val duration = timeMachine.backgroundDuration
      LogFacade.info(
          TAG,
          "postDelayed next start runnable : $duration, isMain: ${Looper.getMainLooper().thread == Thread.currentThread()}"
      )
      timeMachine.state = TYPE_STOP
      timeMachine.lastStartTime = SystemClock.elapsedRealtime()
      timeMachine.callback?.onStop()
      ThreadUtils.postDelayed(timeMachine.stopRunnable, timeMachine.backgroundDuration)
    }
  }

  /**
   * StopRunnable为停止方法是进入下次开始时间
   */
  private class StopRunnable(private val timeMachine: TimeMachine) : Runnable {
    override fun run() {
      val duration = timeMachine.foregroundDuration
      LogFacade.info(
          TAG,
          "postDelayed next stop runnable : $duration, isMain: ${Looper.getMainLooper().thread == Thread.currentThread()}"
      )
      timeMachine.state = TYPE_START
      timeMachine.lastStartTime = SystemClock.elapsedRealtime()
      if (timeMachine.isForeground) {
        timeMachine.callback?.onStart()
      }
      ThreadUtils.postDelayed(timeMachine.startRunnable, timeMachine.foregroundDuration)
    }
  }
}
