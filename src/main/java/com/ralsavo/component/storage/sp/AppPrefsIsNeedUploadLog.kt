package com.ralsavo.component.storage.sp

internal object AppPrefsIsNeedUploadLog : () -> BasePrefs.PrefValue<Boolean> {

    /**
     * Its own key: lastUploadLogTs keeps a Long under "last_upload_log_time".
     */
    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "is_need_upload_log", defaultValue = false)
    }
}
