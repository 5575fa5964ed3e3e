/*
 * Sets up the stats SDK once per process and holds the started-activity count that
 * ActivityLifecycleTracker reads and writes. init uses double-checked locking on lock. It loads
 * the channel, passes the SDK a config built from the nested classes, and sets debug mode, report
 * URL, sender callback and empty extra fields. It then registers the lifecycle tracker and reports
 * the current foreground state.
 */
package com.ralsavo.component.stat

import android.app.Application
import android.util.SparseArray
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.ChannelUtils
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.common.ProcessUtils
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.config.ICommonInfoProvider
import sg.bigo.sdk.blivestat.config.IDeferEventConfig
import sg.bigo.sdk.blivestat.config.StatisConfig
import sg.bigo.sdk.blivestat.log.IStatLog

object StatisManager {
    /**
     * Set only at the very end of init, so if a step throws, the flag stays false and a later call
     * runs the whole setup again.
     */
    private var initialized = false
    private val lock = Any()
    /**
     * Number of started but not yet stopped activities, written only through setActivityCount from
     * the lifecycle callbacks.
     */
    private var activityCount = 0
    private val lifecycleTracker = ActivityLifecycleTracker()

    @JvmStatic
    fun getActivityCount():Int {
        return activityCount
    }

    @JvmStatic
    fun setActivityCount(count:Int) {
        activityCount = count
    }

    @JvmStatic
    fun init() {
        if (initialized) {
            return
        }

        synchronized(lock) {
            if (initialized) {
                return
            }

            ChannelUtils.initChannel(AppContext.getContext())
            // Falls back to "ui" when the process name cannot be read; the name goes to the SDK
            // along with the config.
            val processName = ProcessUtils.getProcessName() ?: "ui"
            BLiveStatisSDK.instance().initConfig(
                AppContext.getContext(),
                StatisConfigImpl(),
                AppEnv.configVersion,
                processName
            )

            // Same debug rule as CommonInfoProvider.isDebug, applied to the SDK itself.
            BLiveStatisSDK.instance()
                .setDebug(AppEnv.isAppDebug || (
                        AppEnv.isDeveloper
                                && (DevPrefs.debugReportToTest.value as Boolean? == true)))

            // Env 3 (debug overrides) reports to the debug stats URL of DevPrefs (empty when none is stored).
            BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getContext())
                .setReportUrl(
                    1,
                    if (AppEnv.getEnvType() == 3) DevPrefs.debugStatsUrl.value ?: "" else "https://stats.example/stats"
                )


            BLiveStatisSDK.instance().setSenderCallback(SenderCallback())
            val fixedParams: MutableMap<String, String> = HashMap()
            // Registers an empty map as the extra info for general events.
            BLiveStatisSDK.instance().setGeneralEventExtraInfo(fixedParams, true)

            (AppContext.getContext().applicationContext as? Application)?.registerActivityLifecycleCallbacks(
                lifecycleTracker
            )
            // Activities started before the tracker was registered never reached it, so the
            // current state from AppLifecycleManager is reported once here.
            if (AppLifecycleManager.isInForeground) {
                BLiveStatisSDK.instance().appLifeChange(true)
            } else {
                BLiveStatisSDK.instance().appLifeChange(false)
            }

            SLog.infoFlagged("BLiveStaticManager", "statis init success")
            // Set inside the lock as the last step, so a caller blocked on lock sees true and
            // returns without a second setup.
            initialized = true
        }
    }

    /**
     * Routes SDK log levels to SLog: info, warn and error use the flagged variants, verbose and
     * debug the plain ones.
     */
    internal class StatLogImpl : IStatLog {
        override fun i(tag: String, message: String) {
            SLog.infoFlagged(tag, message)
        }

        override fun w(tag: String, message: String) {
            SLog.warnFlagged(tag, message)
        }

        override fun v(tag: String, message: String) {
            SLog.verbose(tag, message)
        }

        override fun e(tag: String, message: String) {
            SLog.errorFlagged(tag, message)
        }

        override fun d(tag: String, message: String) {
            SLog.logDebug(tag, message)
        }
    }

    /**
     * Config handed to initConfig; each getter call builds a new provider or logger, and it
     * supplies no defer-event or rollout config.
     */
    internal class StatisConfigImpl : StatisConfig() {
        override fun getCommonInfoProvider(): ICommonInfoProvider {
            return CommonInfoProvider()
        }

        override fun getLogImp(): IStatLog {
            return StatLogImpl()
        }

        override fun getDeferEventConfig(): IDeferEventConfig? {
            return null
        }

        override fun getRolloutConfig(): SparseArray<SparseArray<Set<String>>>? {
            return null
        }
    }
}
