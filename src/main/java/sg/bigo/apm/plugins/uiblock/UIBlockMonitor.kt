/*
 * Watches the main looper for UI blocks while the app is in the foreground. start chooses a
 * detector by API level and wraps it in a FrameMonitor. It then registers lifecycle callbacks that
 * start the monitor on foreground and stop it on background; stop itself does nothing. onEvent
 * passes events to the APM collector.
 */
package sg.bigo.apm.plugins.uiblock

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import sg.bigo.apm.APM
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.ActivityLifecycleListener
import sg.bigo.apm.core.AppUtils

class UIBlockMonitor private constructor(private val mConfig: BlockConfig) : MonitorPlugin() {

  private var blockMonitor: FrameMonitor? = null
  private var running = false

  /**
   * The lambda edits a fresh builder (timeout 3000, disabled) before the config is built, for
   * example { it.resetTimeout() }.
   */
  constructor(config: (BlockConfig.BlockConfigBuilder) -> Unit)
      : this(BlockConfig(BlockConfig.BlockConfigBuilder().also(config)))

  override fun start(context: Context): Boolean {
    if (!mConfig.isUiBlockEnabled() || Build.VERSION.SDK_INT < 16) {
      return false
    }

    val detector: BlockDetector = if (Build.VERSION.SDK_INT > 22) {
      ConsecutiveBlockCollector(Looper.getMainLooper(), mConfig)
    } else {
      DedupBlockCollector(Looper.getMainLooper(), mConfig)
    }
    blockMonitor = FrameMonitor(detector)

    AppUtils.registerLifecycleCallbacks(object : ActivityLifecycleListener() {
      override fun onForeground(activity: Activity) {
        // Repeated foreground callbacks don't restart monitoring, and the detector is reset before
        // each new run.
        if (!running) {
          running = true
          detector.reset()
          blockMonitor!!.start()
        }
      }

      override fun onBackground() {
        Log.d(TAG, "stop collect ui block")
        running = false
        blockMonitor!!.stop()
      }
    })
    return true
  }

  override fun stop() {
  }

  fun onEvent(event: MonitorEvent) {
    APM.requireInstance().collector.dispatch(this, event)
  }

  override fun getName(): String {
    return "UIBlockMonitor"
  }

  companion object {
    const val TAG = "UIBlockMonitor"
  }
}
