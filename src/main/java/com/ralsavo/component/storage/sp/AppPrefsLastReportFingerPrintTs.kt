package com.ralsavo.component.storage.sp

private object AppPrefsLastReportFingerPrintTs : () -> BasePrefs.PrefValue<Long> {

    /**
     * Long value; reads 0L until a value is stored under this key.
     */
    override fun invoke(): BasePrefs.PrefValue<Long> {
        return AppPrefs.PrefValue(key = "last_report_finger_print_ts", defValue = 0L)
    }
}
