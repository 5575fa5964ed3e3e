/*
 * Sets boot tracking to start at the timestamp from PerformanceMonitorUnit, and registers
 * MainActivity and DeepLinkActivity as target paths.
 */
package com.ralsavo.unit.init

import com.ralsavo.DeepLinkActivity
import com.ralsavo.MainActivity
import sg.bigo.apm.plugins.boot.BootConfig
import sg.bigo.apm.plugins.boot.BootTargetMatcher

internal object BootConfigSetup : (BootConfig.Builder) -> Unit {

    override fun invoke(builder: BootConfig.Builder) {
        builder.appStartTime = PerformanceMonitorUnit.getBootTimestamp()
        builder.setPaths(
            BootTargetMatcher(MainActivity::class.java),
            BootTargetMatcher(DeepLinkActivity::class.java)
        )
    }
}
