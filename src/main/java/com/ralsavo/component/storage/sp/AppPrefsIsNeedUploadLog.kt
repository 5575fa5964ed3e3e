package com.ralsavo.component.storage.sp

internal object AppPrefsIsNeedUploadLog : () -> BasePrefs.PrefValue<Boolean> {

    /**
     * The key must not be renamed, or earlier writes stop being read.
     */
    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "last_upload_log_time", defaultValue = false)
    }
}
