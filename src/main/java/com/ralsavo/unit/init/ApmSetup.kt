/*
 * Configures the APM builder. It picks test or release mode, then adds an event handler and the
 * boot, UI-block, memory-leak and memory-info plugins. The FPS plugin is added only when its
 * launch flag is on. The same mode is passed to the memory-info config and to ConfigHolder.
 */
package com.ralsavo.unit.init

import com.ralsavo.Constants
import com.ralsavo.component.common.ConfigHolder
import com.ralsavo.component.common.configure
import com.ralsavo.component.storage.sp.LaunchPrefs
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.plugins.boot.AppBootPlugin
import sg.bigo.apm.plugins.fps.FpsPlugin
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryleak.MemoryLeakPlugin
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor

internal class ApmSetup(val owner: PerformanceMonitorUnit) : (APM.ApmBuilder) -> Unit {

    override fun invoke(builder: APM.ApmBuilder) {
        // The mode is TEST only when Constants.DEFAULT_TWO equals Mode.TEST.value; any other value
        // gives RELEASE.
        val mode = when (Constants.DEFAULT_TWO) {
            Mode.TEST.value -> Mode.TEST
            else -> Mode.RELEASE
        }
        builder.setMode(mode)
        builder.addHandler(MonitorEventForwarder())
        builder.addPlugin(AppBootPlugin(BootConfigSetup))
        builder.addPlugin(UIBlockMonitor(UiBlockConfigSetup))
        if (LaunchPrefs.enableFPSMonitor) {
            builder.addPlugin(FpsPlugin())
        }
        builder.addPlugin(MemoryLeakPlugin())
        builder.addPlugin(MemoryInfoPlugin(MemoryInfoConfigSetup(mode)))
        ConfigHolder.configure(mode, builder)
    }
}
