/*
 * Each invoke returns an AppPrefs Boolean entry keyed "have_report_client_info_succ", defaulting
 * to false.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsHaveReportClientInfoSucc : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "have_report_client_info_succ", defaultValue = false)
    }
}
