package com.ralsavo.component.storage.sp

import android.content.Context
import sg.bigo.common.AppContext

/** The record screen's stored values ("record_sp"): the last song recorded, and the recording settings. */
object SpStorage {
    /** One stored text value. */
    class Entry(private val key: String) {
        fun get(): String? = prefs().getString(key, null)

        fun set(value: String?) = prefs().edit().putString(key, value).apply()
    }

    internal fun prefs() = AppContext.getContext().getSharedPreferences("record_sp", Context.MODE_PRIVATE)

    fun lastRecordItemId() = Entry("last_record_item_id")

    fun lastRecordItemType() = Entry("last_record_item_type")

    fun lastRecordFromTabId() = Entry("last_record_from_tab_id")
}

object RecordSettingSp {
    /** Whether the voice is played back in the headphones while recording (on unless turned off). */
    fun isHeadsetFeedbackEnabled() = SpStorage.prefs().getBoolean("headset_feedback", true)
}
