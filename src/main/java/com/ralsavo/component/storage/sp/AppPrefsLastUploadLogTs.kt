/*
 * Each invoke returns an AppPrefs Long entry keyed "last_upload_log_time", defaulting to 0L.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsLastUploadLogTs : () -> BasePrefs.PrefValue<Long> {

    override fun invoke(): BasePrefs.PrefValue<Long> {
        return AppPrefs.PrefValue(key = "last_upload_log_time", defaultValue = 0L)
    }
}
