/*
 * Init unit that builds and installs the APM performance monitor and turns the monitors' events
 * into stat reports. initInternal configures an APM builder through ApmSetup and refuses a second
 * APM instance. It then starts the uptime clock, installs the monitors and attaches the
 * application. Every event returns through dispatchMonitorEvent, which in non-release builds logs
 * it as pretty JSON. In release APM mode, dispatchMonitorEvent reports boot, UI block, ANR, slow
 * method, memory, heap dump and FPS stats. The companion holds shared boot state: whichever comes
 * first, a boot stat or a boot failure, sends the only boot report.
 */
package com.ralsavo.unit.init

import com.ralsavo.Constants
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.stat.StatReporter
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.SLog
import com.google.gson.GsonBuilder
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.UptimeClock
import sg.bigo.apm.plugins.boot.AppBootPlugin
import sg.bigo.apm.plugins.boot.BootStat
import sg.bigo.apm.plugins.fps.FPSStat
import sg.bigo.apm.plugins.fps.FpsPlugin
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HprofStat
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat
import sg.bigo.apm.plugins.uiblock.ANRStat
import sg.bigo.apm.plugins.uiblock.BlockStat
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor
import sg.bigo.log.LogFacade

/**
 * Application-init unit: Performance Monitor Unit.
 */
class PerformanceMonitorUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        val application = appInfo.application
        // ApmSetup sets the event handler, so every APM event reaches dispatchMonitorEvent through
        // MonitorEventForwarder, and adds the monitors' plugins.
        val config: APM.ApmBuilder.() -> Unit = ApmSetup(this)
        val apmBuilder = APM.ApmBuilder()
        apmBuilder.config()
        // The check runs after the builder is configured but before setInstance, so a second call
        // throws and keeps the first instance.
        if (APM.getInstance() != null) {
            throw IllegalStateException("APM has already init!")
        }
        APM.setInstance(apmBuilder.build())
        val apm = APM.getInstance()!!
        UptimeClock.start()
        APM.installMonitors(apm, application)
        APM.attachContext(apm, application)
    }

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1

    companion object {
        /**
         * Moves from false to true only inside synchronized(this) blocks, so at most one boot
         * report, success or failure, is ever sent.
         */
        @Volatile
        @kotlin.jvm.JvmStatic
        private var bootReported: Boolean = false

        /**
         * Set by reportBootFailure and reset to false when a BootStat is handled.
         */
        @kotlin.jvm.JvmStatic private var bootFailed: Boolean = false
        @kotlin.jvm.JvmStatic private var bootTimestamp: Long = 0L
        /**
         * Map of the latest boot report, success or failure; it starts as an empty map.
         */
        @kotlin.jvm.JvmStatic private var lastBootStats: Map<String, String> = java.util.HashMap()

        /** The app's cold start time (elapsedRealtime), set by MainApplication.attachBaseContext. */
        @kotlin.jvm.JvmStatic
        fun getBootTimestamp(): Long = bootTimestamp

        private fun markBootFailed() {
            bootFailed = true
        }

        private fun isBootReported(): Boolean = bootReported

        private fun markBootReported() {
            bootReported = true
        }

        @kotlin.jvm.JvmStatic
        fun setBootTimestamp(v: Long) {
            bootTimestamp = v
        }

        private fun setLastBootStats(stats: Map<String, String>) {
            lastBootStats = stats
        }

        /**
         * Always marks the boot failed, but sends a failure stat only if no boot report has gone
         * out. Example: an ANR after the boot stat was reported sets the flag and sends nothing.
         * An ANR before the boot stat sends the failure stat, and the later boot stat is then
         * dropped.
         */
        @kotlin.jvm.JvmStatic
        fun reportBootFailure(reason: Int) {
            markBootFailed()
            // The check and the set share one lock, so two threads cannot both report.
            synchronized(this) {
                if (isBootReported()) return
                markBootReported()
            }
            val stat = BootStat.createFailStat(reason)
            getBootTimestamp()
            setLastBootStats(stat)
            // Sent immediately, while the successful boot stat below is deferred.
            StatReporter.reportEventImmediately("05001003", stat)
        }

        /**
         * Called for every APM event. A null plugin, or a plugin of a type not listed in the when,
         * is ignored, and so is an event whose type does not match its plugin's branch.
         */
        @kotlin.jvm.JvmStatic
        fun dispatchMonitorEvent(plugin: MonitorPlugin?, event: MonitorEvent?) {
            if (!AppEnv.isAppRelease) {
                SLog.logDebug(
                    "PerformanceMonitorUnit",
                    GsonBuilder().setPrettyPrinting().create().toJson(event),
                )
            }
            // Events are only reported when running in release APM mode.
            if (Constants.DEFAULT_TWO != Mode.RELEASE.value) return

            when (plugin) {
                is AppBootPlugin -> {
                    // also returns the old value while setting the flag, so only the first
                    // AppBootPlugin event enters. That first event claims the flag even when it is
                    // not a BootStat, and any later BootStat is dropped.
                    if (synchronized(this) { !bootReported.also { bootReported = true } }) {
                        if (event is BootStat) {
                            bootFailed = false
                            val stats = event.toMap()
                            lastBootStats = stats
                            StatReporter.reportEventDefer("05001003", stats)
                            LogFacade.info("PerformanceMonitorUnit", "stat: $stats")
                        }
                    }
                }
                is UIBlockMonitor -> {
                    // Returning here means an event is handled as a UI block or as an ANR, never
                    // both.
                    if (event is BlockStat) {
                        LogFacade.warn("PerformanceMonitorUnit", event.getStackTrace())
                        StatReporter.reportEventDefer("0501071", event.toMap())
                        return
                    }
                    // An ANR is sent at once and also passed on as boot failure reason 5. That
                    // produces a boot report only if none has gone out yet.
                    if (event is ANRStat) {
                        val anrStats = event.toMap()
                        StatReporter.reportEventImmediately(
                            "0501072",
                            anrStats,
                        )
                        reportBootFailure(5)
                    }
                }
                is MethodTracePlugin -> {
                    if (event is SlowMethodStat) {
                        StatReporter.reportEventDefer("050101077", event.toMap())
                    }
                }
                is MemoryInfoPlugin -> {
                    if (event is MemoryInfoStat) {
                        StatReporter.reportEventDefer("050101078", event.toMap())
                    } else if (event is HprofStat) {
                        StatReporter.reportEventDefer("050101079", event.toMap())
                    }
                }
                is FpsPlugin -> {
                    if (event is FPSStat) {
                        StatReporter.reportEventDefer("050101080", event.toMap())
                    }
                }
            }
        }
    }
}
