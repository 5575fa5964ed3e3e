/*
 * Feeds app lifecycle events into TimeMachine. Foreground changes pause or resume its timers, and
 * a resumed activity restarts collection only during a start phase. A paused activity always ends
 * collection, which reports a stat when enough samples exist.
 */
package sg.bigo.apm.plugins.fps.timemachine

import android.app.Activity
import sg.bigo.apm.core.ActivityLifecycleListener
import sg.bigo.log.LogFacade

internal class ForegroundCallbacks(private val timeMachine: TimeMachine) :
    ActivityLifecycleListener() {
  override fun onBackground() {
    super.onBackground()
    timeMachine.onForegroundChanged(false)
  }

  override fun onForeground() {
    super.onForeground()
    timeMachine.onForegroundChanged(true)
  }

  override fun onResumed(activity: Activity) {
    super.onResumed(activity)
    LogFacade.debug(TimeMachine.TAG, "onResumed")
    if (timeMachine.state == TimeMachine.TYPE_START) {
      timeMachine.callback?.onStart()
    } else {
      LogFacade.debug(TimeMachine.TAG, "onResume dont start collect")
    }
  }

  override fun onPaused(activity: Activity) {
    super.onPaused(activity)
    LogFacade.debug(TimeMachine.TAG, "onPaused")
    timeMachine.callback?.onStop()
  }
}
