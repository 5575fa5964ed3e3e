/*
 * Each invoke returns an AppPrefs Boolean entry keyed "is_visited_moment_tab", defaulting to
 * false.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsIsVisitedMomentTab : () -> BasePrefs.PrefValue<Boolean> {

    override fun invoke(): BasePrefs.PrefValue<Boolean> {
        return AppPrefs.PrefValue(key = "is_visited_moment_tab", defaultValue = false)
    }
}
