package com.ralsavo.produce.record

import com.ralsavo.component.storage.sp.SpStorage

/** The music volume is set to a middle level once, on the first recording. */
internal object RecordVolumeHelper {
    private val adjusted = SpStorage.Entry("record_volume_adjusted")

    fun needAdjustVolume() = adjusted.get() == null

    fun markVolumeAdjusted() = adjusted.set("1")
}
