/*
 * Each invoke returns a LaunchPrefs Boolean entry keyed "apm_fps_config", defaulting to false.
 */
package com.ralsavo.component.storage.sp

internal object LaunchPrefsEnableFpsMonitor : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return LaunchPrefs.PrefValue(key = "apm_fps_config", defaultValue = false)
    }
}
