/*
 * Each invoke returns an AppPrefs Int entry keyed "storage_version", with a default of 1.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsStorageVersion : () -> BasePrefs.PrefValue<Int> {

    override fun invoke(): BasePrefs.PrefValue<Int> {
        return AppPrefs.PrefValue(key = "storage_version", defaultValue = 1)
    }
}
