/*
 * Each invoke returns an AppPrefs Boolean entry keyed "wait_back_from_imo_sso", defaulting to
 * false.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsIsWaitBackFromImoSso : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "wait_back_from_imo_sso", defaultValue = false)
    }
}
