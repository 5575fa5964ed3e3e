/*
 * Android FPS plugin. On start it checks the fps switch in the plugin data and the API level. It
 * then initialises the process-wide TraceMonitor once with this config and a reporter listener,
 * and starts it. Stats then reach FpsPlugin through FpsStatReporter.
 */
package sg.bigo.apm.plugins.fps

import android.content.Context
import android.os.Build
import sg.bigo.apm.APM
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.plugins.fps.monitor.TraceMonitor
import sg.bigo.log.LogFacade

/**
 * FPS
 */
class FpsPlugin private constructor(private val config: FpsConfig) : MonitorPlugin() {

    /**
     * Set to false once start sees an API level below 16; startMonitor checks it before doing
     * anything.
     */
    private var supported = true

    constructor() : this(FpsConfig(FpsConfig.Builder()))

    /**
     * Checks the switch and the API level, then initialises and starts the monitor.
     */
    override fun start(context: Context): Boolean {
        if (isFpsEnabled()) {
            LogFacade.error(TAG, "FPSPlugin setup")
            // Below JELLY_BEAN (16) the plugin is marked unsupported and start reports failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                LogFacade.error(TAG, "[FrameBeat] API is low Build.VERSION_CODES.JELLY_BEAN(16), TracePlugin is not supported")
                supported = false
                return false
            }
            startMonitor()
            return true
        }
        return false
    }

    private fun isFpsEnabled(): Boolean {
        // Missing plugin data or a missing fps key both count as enabled.
        return APM.requireInstance().config.collectPluginData(TAG)?.optBoolean("fps", true) ?: true
    }

    /**
     * TraceMonitor has no stop; its time machine keeps running for the process.
     */
    override fun stop() {
    }

    private fun startMonitor() {
        if (supported && isFpsEnabled()) {
            LogFacade.info(TAG, "fps start!")
            // TraceMonitor is shared, so a repeated start skips init and keeps the existing
            // listener.
            if (!TraceMonitor.isInitialized) {
                try {
                    TraceMonitor.init(config)
                    // The listener is only set after init returns; if init throws, it is never
                    // set.
                    TraceMonitor.statListener = FpsStatReporter()
                } catch (e: RuntimeException) {
                    LogFacade.errorWithThrowable(TAG, "[start] RuntimeException", e)
                    // If init failed, the method returns without starting the monitor.
                    return
                }
            }
            TraceMonitor.start()
        } else {
            LogFacade.warn(TAG, "[start] FPSPlugin is unSupported!")
        }
    }

    override fun getName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "FPSPlugin"
    }
}
