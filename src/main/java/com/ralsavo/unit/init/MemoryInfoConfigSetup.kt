package com.ralsavo.unit.init

import com.ralsavo.component.storage.sp.LaunchPrefs
import sg.bigo.apm.Mode

internal class MemoryInfoConfigSetup constructor(private val mode: Mode) : (sg.bigo.apm.plugins.memoryinfo.config.z.z_2) -> Unit {

    /**
     * TEST mode turns on both memory info and dumps, whatever the prefs say.
     */
    override fun invoke(builder: sg.bigo.apm.plugins.memoryinfo.config.z.z_2) {
        builder.z(LaunchPrefs.enabledMemoryInfo || mode == Mode.TEST)
        builder.y(LaunchPrefs.enabledDumpMemory || mode == Mode.TEST)
    }
}
