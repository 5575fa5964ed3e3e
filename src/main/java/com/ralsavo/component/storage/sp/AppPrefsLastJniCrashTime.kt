/*
 * Each invoke returns an AppPrefs Long entry keyed "last_jni_crash_time", defaulting to 0L.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsLastJniCrashTime : () -> BasePrefs.PrefValue<Long> {

    override fun invoke(): BasePrefs.PrefValue<Long> {
        return AppPrefs.PrefValue(key = "last_jni_crash_time", defaultValue = 0L)
    }
}
