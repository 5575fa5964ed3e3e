/*
 * Holds a private device id and zeroes named task counters, skipping empty names without writing.
 */
package com.ralsavo.component.storage.sp

import androidx.core.content.edit

object BigoStoragePrefs : BasePrefs({ BigoStoragePrefsInitializer() }) {
    private var deviceId by PrefDelegate(BigoStoragePrefsDeviceId)

    fun resetTaskCount(taskName: String) {
        if (0 < taskName.length) {
            prefs().edit {
                putInt(taskName, 0)
            }
        }
    }

}
