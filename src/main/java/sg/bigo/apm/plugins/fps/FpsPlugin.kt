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

    private var supported = true

    constructor() : this(FpsConfig(FpsConfig.Builder()))

    /**
     * Only checks the switch and the API level. The monitor is initialised and started in stop().
     */
    override fun start(context: Context): Boolean {
        if (isFpsEnabled()) {
            LogFacade.error(TAG, "FPSPlugin setup")
            // supported = false stops stop() from starting the monitor later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                LogFacade.error(TAG, "[FrameBeat] API is low Build.VERSION_CODES.JELLY_BEAN(16), TracePlugin is not supported")
                supported = false
                return false
            }
            return true
        }
        return false
    }

    private fun isFpsEnabled(): Boolean {
        // A missing config or key counts as enabled.
        return APM.getInstance().config.collectPluginData(TAG)?.optBoolean("fps", true) ?: true
    }

    override fun stop() {
        // supported is only cleared by start(), so the switch is checked again here.
        if (supported && isFpsEnabled()) {
            LogFacade.info(TAG, "fps start!")
            // Init and the listener are set up only while the monitor is uninitialised. If init
            // throws, the method returns without starting.
            if (!TraceMonitor.getInstance().isInitialized) {
                try {
                    TraceMonitor.getInstance().init(config)
                    TraceMonitor.getInstance().setStatListener(FpsStatReporter())
                } catch (e: RuntimeException) {
                    LogFacade.error(TAG, "[start] RuntimeException:%s", e)
                    return
                }
            }
            TraceMonitor.getInstance().start()
        } else {
            LogFacade.warn(TAG, "[start] FPSPlugin is unSupported!")
        }
    }

    override fun getName2(): String {
        return TAG
    }

    companion object {
        private const val TAG = "FPSPlugin"
    }
}
