/*
 * Each invoke returns a LaunchPrefs Boolean entry keyed "apm_dump_memory_enable", defaulting to
 * false.
 */
package com.ralsavo.component.storage.sp

internal object LaunchPrefsEnabledDumpMemory : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return LaunchPrefs.PrefValue(key = "apm_dump_memory_enable", defaultValue = false)
    }
}
