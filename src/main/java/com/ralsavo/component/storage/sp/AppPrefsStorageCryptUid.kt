/*
 * Each invoke returns an AppPrefs String entry keyed "storage_crypt_uid", defaulting to empty.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsStorageCryptUid : () -> BasePrefs.PrefValue<String> {

    override fun invoke(): BasePrefs.PrefValue<String> {
        return AppPrefs.PrefValue(key = "storage_crypt_uid", defaultValue = "")
    }
}
