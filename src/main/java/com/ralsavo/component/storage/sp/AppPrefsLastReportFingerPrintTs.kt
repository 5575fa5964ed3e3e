/*
 * Each invoke returns an AppPrefs Long entry keyed "last_report_finger_print_ts", defaulting to
 * 0L.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsLastReportFingerPrintTs : () -> BasePrefs.PrefValue<Long> {

    override fun invoke(): BasePrefs.PrefValue<Long> {
        return AppPrefs.PrefValue(key = "last_report_finger_print_ts", defaultValue = 0L)
    }
}
