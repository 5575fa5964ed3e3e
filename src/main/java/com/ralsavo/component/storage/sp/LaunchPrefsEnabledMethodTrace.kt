/*
 * Each invoke returns a LaunchPrefs Boolean entry keyed "apm_method_trace_enable", defaulting to
 * false.
 */
package com.ralsavo.component.storage.sp

internal object LaunchPrefsEnabledMethodTrace : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return LaunchPrefs.PrefValue(key = "apm_method_trace_enable", defaultValue = false)
    }
}
