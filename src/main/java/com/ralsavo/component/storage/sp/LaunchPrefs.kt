package com.ralsavo.component.storage.sp

/**
 * All four switches are read-write through PrefDelegate, which builds each key on first access.
 */
object LaunchPrefs : BasePrefs(LaunchPrefsInitializer) {

    /** Trace Enable Pref */
    var enabledMethodTrace by PrefDelegate(LaunchPrefsEnabledMethodTrace)

    /** FPSMonitor Enable Pref */
    var enableFPSMonitor by PrefDelegate(LaunchPrefsEnableFpsMonitor)

    /** MemoryInfo Enable Pref */
    var enabledMemoryInfo by PrefDelegate(LaunchPrefsEnabledMemoryInfo)

    /** DumpMemory Enable Pref */
    var enabledDumpMemory by PrefDelegate(LaunchPrefsEnabledDumpMemory)
}
