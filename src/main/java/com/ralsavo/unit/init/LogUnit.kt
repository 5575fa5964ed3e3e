package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.SLog
import sg.bigo.log.LogDefaults
import sg.bigo.log.LogFacade

/**
 * Configures the log level of SLog and LogFacade from the AppEnv flags and
 * installs LogDefaults.
 */
class LogUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1

    override fun initInternal() {
        configureLogging()
    }

    /** Logging is configured even when initialization is skipped. */
    override fun onInitSkipped() {
        // Skipping init still sets the log levels and installs LogDefaults.
        configureLogging()
    }

    private fun configureLogging() {
        // Release builds use a fixed level of 4 unless jenkinsBuildType is 2. All other builds use
        // AppEnv.logLevel, never below 2. Example: logLevel 1 becomes 2.
        val logLevel: Int = if (AppEnv.isAppRelease) {
            if (AppEnv.jenkinsBuildType == 2) {
                AppEnv.logLevel.coerceAtLeast(2)
            } else {
                4
            }
        } else {
            AppEnv.logLevel.coerceAtLeast(2)
        }
        // SLog and LogFacade always get the same level, set before LogDefaults.init().
        SLog.setLogLevel(logLevel)
        LogFacade.setLogLevel(logLevel)
        LogDefaults.init()
        SLog.infoFlagged(TAG, "onCreate logLevel:$logLevel")
    }

    companion object {
        private const val TAG = "LogUnit"
    }
}
