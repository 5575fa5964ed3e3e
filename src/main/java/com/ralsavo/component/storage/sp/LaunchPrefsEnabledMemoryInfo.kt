/*
 * Each invoke returns a LaunchPrefs Boolean entry keyed "apm_memory_info_enable", defaulting to
 * false.
 */
package com.ralsavo.component.storage.sp

internal object LaunchPrefsEnabledMemoryInfo : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return LaunchPrefs.PrefValue(key = "apm_memory_info_enable", defaultValue = false)
    }
}
