/*
 * Each invoke returns a BigoStoragePrefs String entry keyed "device_id", defaulting to "1".
 */
package com.ralsavo.component.storage.sp

internal object BigoStoragePrefsDeviceId : () -> BasePrefs.PrefValue<String> {

    override fun invoke(): BasePrefs.PrefValue<String> {
        return BigoStoragePrefs.PrefValue(key = "device_id", defaultValue = "1")
    }
}
