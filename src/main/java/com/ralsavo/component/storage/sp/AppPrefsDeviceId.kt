/*
 * Each invoke returns an AppPrefs String entry keyed "device_id", defaulting to empty.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsDeviceId : () -> BasePrefs.PrefValue<String> {

    override fun invoke(): BasePrefs.PrefValue<String> {
        return AppPrefs.PrefValue(key = "device_id", defaultValue = "")
    }
}
