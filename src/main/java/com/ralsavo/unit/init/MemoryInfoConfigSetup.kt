/*
 * Turns memory info and heap dumps on from their launch flags, and TEST mode forces both on. For
 * example, RELEASE with only enabledMemoryInfo set enables memory info but not dumps.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.storage.sp.LaunchPrefs
import sg.bigo.apm.Mode
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig

internal class MemoryInfoConfigSetup constructor(private val mode: Mode) : (MemoryInfoConfig.Builder) -> Unit {

    override fun invoke(builder: MemoryInfoConfig.Builder) {
        builder.enabled = LaunchPrefs.enabledMemoryInfo || mode == Mode.TEST
        builder.dumpHeapEnabled = LaunchPrefs.enabledDumpMemory || mode == Mode.TEST
    }
}
