package com.ralsavo.unit.init

import com.ralsavo.Constants
import com.ralsavo.component.common.ConfigHolder
import com.ralsavo.component.storage.sp.LaunchPrefs
import sg.bigo.apm.Mode

internal class ApmSetup(val owner: PerformanceMonitorUnit) : (sg.bigo.apm.z_2.z) -> Unit {

    override fun invoke(builder: sg.bigo.apm.z_2.z) {
        // TEST applies only when DEFAULT_TWO equals Mode.TEST.value; any other value means
        // RELEASE.
        val mode = when (Constants.DEFAULT_TWO) {
            Mode.TEST.value -> Mode.TEST
            else -> Mode.RELEASE
        }
        builder.z(mode)
        builder.z(ApmIssueHandler(this))
        builder.z(sg.bigo.apm.plugins.boot.z(BootConfigSetup))
        builder.z(sg.bigo.apm.plugins.uiblock.e(UiBlockConfigSetup))
        // The FPS plugin is added only when its launch pref is enabled.
        if (LaunchPrefs.enableFPSMonitor) {
            builder.z(sg.bigo.apm.plugins.fps.y_2())
        }
        builder.z(sg.bigo.apm.plugins.memoryleak.w())
        builder.z(sg.bigo.apm.plugins.memoryinfo.y(MemoryInfoConfigSetup(mode)))
        // Runs after all plugins are added, with the same mode.
        ConfigHolder.configure(mode, builder)
    }
}
