package com.ralsavo.component.storage.sp

private object AppPrefsStorageVersion : () -> BasePrefs.PrefValue<Int> {

    /**
     * Defaults to 1, the same version BaseResourceUnit.migrateVersion resets to.
     */
    override fun invoke(): BasePrefs.PrefValue<Int> {
        return AppPrefs.PrefValue(key = "storage_version", defValue = 1)
    }
}
