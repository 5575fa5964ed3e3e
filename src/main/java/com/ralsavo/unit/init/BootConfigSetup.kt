package com.ralsavo.unit.init

import com.ralsavo.DeepLinkActivity
import com.ralsavo.MainActivity

internal object BootConfigSetup : (sg.bigo.apm.plugins.boot.c.z) -> Unit {

    /**
     * Registers the boot timestamp, then both activities with the boot builder.
     */
    override fun invoke(builder: sg.bigo.apm.plugins.boot.c.z) {
        builder.z(PerformanceMonitorUnit.bootTimestamp)
        builder.z(
            sg.bigo.apm.plugins.boot.d(MainActivity::class.java),
            sg.bigo.apm.plugins.boot.d(DeepLinkActivity::class.java)
        )
    }
}
