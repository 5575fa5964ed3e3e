/*
 * Each invoke returns an AppPrefs Long entry keyed "latest_get_friends_duet_count_ts", defaulting
 * to 0L.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsLatestGetFriendsDuetCountTs : () -> BasePrefs.PrefValue<Long> {

    override fun invoke(): BasePrefs.PrefValue<Long> {
        return AppPrefs.PrefValue(key = "latest_get_friends_duet_count_ts", defaultValue = 0L)
    }
}
