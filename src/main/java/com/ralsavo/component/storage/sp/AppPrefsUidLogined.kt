/*
 * Each invoke returns an AppPrefs string-set entry keyed "uid_used", defaulting to the one-element
 * set {"0"}.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsUidLogined : () -> BasePrefs.PrefStringSet<Set<String>> {

    override fun invoke(): BasePrefs.PrefStringSet<Set<String>> {
        return AppPrefs.PrefStringSet(key = "uid_used", defaultValue = setOf("0"))
    }
}
