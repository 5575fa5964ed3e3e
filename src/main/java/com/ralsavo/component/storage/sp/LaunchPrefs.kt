package com.ralsavo.component.storage.sp

/**
 * All four switches are read-write through PrefDelegate, which builds each key on first access.
 */
object LaunchPrefs : BasePrefs(LaunchPrefsProvider()) {

    /** Trace Enable Pref */
    var enabledMethodTrace by PrefDelegate(LaunchPrefsEnabledMethodTrace())

    /** FPSMonitor Enable Pref */
    var enableFPSMonitor by PrefDelegate(LaunchPrefsEnableFPSMonitor())

    /** MemoryInfo Enable Pref */
    var enabledMemoryInfo by PrefDelegate(LaunchPrefsEnabledMemoryInfo())

    /** DumpMemory Enable Pref */
    var enabledDumpMemory by PrefDelegate(LaunchPrefsEnabledDumpMemory())
}
