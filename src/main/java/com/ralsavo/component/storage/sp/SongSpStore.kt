package com.ralsavo.component.storage.sp

import com.ralsavo.component.env.AppEnv
import sg.bigo.common.PrefsUtils

/** The newest friends' duet time the following tab has shown (its first item), kept per user. */
object SongSpStore {
    private fun prefs() = PrefsUtils.getSharedPreferences2("song_sp_${AppEnv.getUid()}")

    fun maxSortKey(): Long = prefs().getLong("max_sort_key", 0L)

    fun saveMaxSortKey(key: Long) {
        prefs().edit().putLong("max_sort_key", key).apply()
    }
}
