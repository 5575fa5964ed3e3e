/*
 * Each invoke returns an AppPrefs Boolean entry keyed "storage_unit_init", defaulting to false.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsStorageUnitInit : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "storage_unit_init", defaultValue = false)
    }
}
